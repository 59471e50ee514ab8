package com.tools.base.lib.utils;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin static wrappers around MobclickAgent, the Umeng analytics entry point, for custom events,
 * page and activity timing, and session settings. The four event methods swap any non-Application
 * context for its application context before reporting, so a short-lived Activity is not handed to
 * the agent. The page, resume, pause and setup methods forward their arguments unchanged.
 */
public class UmengUtils {

    /**
     * 统计点击行为各属性被触发的次数。
     *
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void onEvent(Context context, String eventId) {
        // An Application is passed through as it is; any other Context, such as an Activity, is
        // replaced by getApplicationContext().
        if(!(context instanceof Application))
            context = context.getApplicationContext();
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 自定义事件,设备每天访问该应用，此事件在每个Label下面，
     * 每个设备上报后针对每个Label帐号只统计1次。这有助于了解拥有多少设备在使用该功能，或者有多少百分比的设备点击过这个按钮。
     *
     * @param context
     * @param eventId
     * @param label 分类标签。不同的标签会分别进行统计，方便同一事件的不同标签的对比。
     */
    public static void onEvent(Context context, String eventId, String label) {
        if(!(context instanceof Application))
            context = context.getApplicationContext();
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 为了更加精确的统计带属性的事件的发生次数。
     *
     * @param context
     * @param eventId
     * @param map
     *            自定义参数，key是参数名称，value是参数值，如map.put(“权重”,”高”)；
     */
    public static void onEvent(Context context, String eventId,
                               HashMap<String, String> map) {
        if(!(context instanceof Application))
            context = context.getApplicationContext();
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 自定义事件数值型数据统计。
     *
     * @param context 上下文
     * @param eventId 事件ID
     * @param map     自定义参数，key是参数名称，只以字符串类型保存。
     * @param du      数值
     */
    public static void onEventValue(Context context, String eventId,
                                    Map<String, String> map, int du) {

        if(!(context instanceof Application))
            context = context.getApplicationContext();
        // du is the numeric value tallied for the event, reported alongside the string attributes
        // in map.
        MobclickAgent.onEventValue(context, eventId, map, du);
    }

    //跟activity上面方法一致
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    //跟activity上面方法一致
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    //跟activity上面方法一致
    public static void onResume(Context context) {
        // Forwards the given context unchanged, unlike the event methods, so the caller's Activity
        // itself reaches the agent.
        MobclickAgent.onResume(context);
    }

    //跟activity上面方法一致
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType eType) {
        MobclickAgent.setScenarioType(context, eType);
    }

    public static void setSecretKey(Context context, String key) {
        MobclickAgent.setSecret(context,key);
    }

    public static void setSession(int sec){
        // Takes seconds and converts them to milliseconds: setSession(30) sets 30000 ms.
        MobclickAgent.setSessionContinueMillis(sec*1000);
    }

}
