/* Stand-in for Umeng analytics (com.umeng.analytics, part of com.umeng.umsdk:common): the served
 * AAR's obfuscated classes fail bytecode verification on the JVM host, so events, pages and
 * sessions are only logged here. Nothing is sent anywhere. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * This stub's enum has only E_UM_NORMAL. Umeng's EScenarioType also has other scenario values,
     * such as E_DUM_NORMAL.
     */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "event " + eventId + " " + map + " value " + value);
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d(TAG, "scenario " + type);
    }

    public static void setSecret(Context context, String secret) {
        Log.d(TAG, "secret set");
    }

    public static void setSessionContinueMillis(long millis) {
        Log.d(TAG, "session " + millis);
    }
}
