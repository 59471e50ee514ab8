/*
 * Performs the app's third-party setup through a lazily created singleton. initApp picks an
 * application context and a channel name, makes RxBus deliver events on the main thread and
 * pre-initialises Umeng. Only when the user has agreed to the privacy policy does it fully start
 * Umeng, Bugly crash reporting and the Huawei ML SDK. Cache directory creation and shape-utility
 * setup run in both cases. Any exception skips the remaining steps and is only printed.
 */
package com.tools.base.lib.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.luliang.shapeutils.DevShapeUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.threshold.rxbus2.RxBus;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 应用程序初始化统一管理
 */
public class AppConfigManager {
    private static AppConfigManager instance;

    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    public static final String UMENG_PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    private AppConfigManager(){}

    public static AppConfigManager getInstance(){
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param isAgree 是否同意隐私协议
     */
    public void initApp(Context appContext,boolean isAgree){
        final Context context;
        // The SDKs get the application context rather than the caller's, for example an Activity,
        // so they hold no reference to a short-lived component.
        if(appContext instanceof Application){
            context = appContext;
        }else {
            context = appContext.getApplicationContext();
        }
        try {
            String channelName = ChannelUtils.getChannel();
            // When ChannelUtils gives null or an empty string, the package name becomes the
            // channel for Umeng and Bugly.
            if(TextUtils.isEmpty(channelName)){
                channelName = context.getPackageName();
            }
            //初始化RxBus 设置默认生产者工作的线程
            initRxBus();
            // preInit runs whether or not consent was given; full initialisation below waits for
            // isAgree.
            UMConfigure.preInit(context,UMENG_APPKEY, channelName);
            if(isAgree){
                //友盟初始化
                initUmeng(context,channelName);
                //bugly初始化
                initBugly(context,channelName);
                //华为初始化
                MLApplication.initialize(context);
                LogerUtils.d("==================================用户同意隐私政策后初始化");
            }
            //创建缓存目录
            SDCardUtils.createCacheDirectory();
            // The cast relies on context being the caller's Application or its
            // getApplicationContext() result.
            DevShapeUtils.init((Application) context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 配置和初始化RxBus
     */
    private void initRxBus(){
        /**
         * 设置默认生产者工作的线程
         * 调用RxBus.post后回调方法运行于主线程
         */
        RxBus.setMainScheduler(AndroidSchedulers.mainThread());
    }

    /**
     * 友盟初始化
     */
    private void initUmeng(Context context,String channelName) {
        //禁用获取imei
        UMConfigure.enableImeiCollection(false);
        //禁用获取imsi
        UMConfigure.enableImsiCollection(false);
        // These collection switches are set before UMConfigure.init so they are in effect when
        // Umeng starts.
        UMConfigure.enableIccidCollection(false);

        UMConfigure.init(context, UMENG_APPKEY, channelName,
                UMConfigure.DEVICE_TYPE_PHONE, UMENG_PUSH_SECRET);
    }

    /**
     * bugly初始化
     */
    private void initBugly(Context appContext,String channel) {
        // The context is resolved again so the method still passes an application context if it is
        // called with another context.
        Context context ;
        if(appContext instanceof Application){
            context = appContext;
        }else{
            context = appContext.getApplicationContext();
        }
        // The third argument is Bugly's debug flag, left off here.
        CrashReport.initCrashReport(context, BUGLY_APP_ID, false);
    }

}
