/*
 * Initialises the Toutiao ad SDK and hands out its TTAdManager. doInit calls TTAdSdk.init with the
 * app settings and a privacy controller, then TTAdSdk.start. The start success callback is the
 * only place sInit becomes true. Until that callback runs, every init or get call repeats the
 * whole initialisation.
 */
package com.tools.base.lib.advert.toutiao;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.LogerUtils;

/**
 * 头条广告SDK的初始化与获取
 */
public class TTAdManagerHolder {

    /**
     * Set only in the asynchronous start success callback; a failed start leaves it false, so the
     * next get retries.
     */
    private static boolean sInit;

    public static void init() {
        doInit();
    }

    /**
     * 未初始化成功时会先尝试初始化
     */
    public static TTAdManager get() {
        if (!sInit) {
            doInit();
        }
        // Returns TTAdSdk's manager whether or not start has reported success yet.
        return TTAdSdk.getAdManager();
    }

    private static void doInit() {
        try {
            // Takes the application instance so callers need not pass a context.
            final BaseApplication context = BaseApplication.getInstance();
            if (!sInit) {
                LogerUtils.d("头条广告开始初始化==============================");
                // The inner sInit check repeats the one in get because init reaches doInit without
                // checking first.
                TTAdSdk.init(context, new TTAdConfig.Builder()
                        .appId("YOUR_TT_APP_ID")
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(false) //是否开启调试日志
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .customController(new TTCustomControllerImpl())
                        .build());
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        sInit = true;
                        LogerUtils.d("头条广告初始化成功==============================");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        LogerUtils.d("头条广告初始化失败==============================");
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Privacy controller for the SDK: it denies Wi-Fi state, phone state, location, Android ID,
     * audio recording and alist, and returns null for MAC, IMEI, location and OAID. Of its boolean
     * answers, only external-storage writing returns true.
     */
    static class TTCustomControllerImpl extends TTCustomController {
        @Override
        public boolean isCanUseWifiState() {
            return false;
        }

        @Override
        public String getMacAddress() {
            return null;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public String getDevImei() {
            return null;
        }

        @Override
        public boolean isCanUseLocation() {
            return false;
        }

        @Override
        public LocationProvider getTTLocation() {
            return null;
        }

        @Override
        public String getDevOaid() {
            return null;
        }

        @Override
        public boolean alist() {
            return false;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return true;
        }

        @Override
        public boolean isCanUseAndroidId() {
            return false;
        }

        @Override
        public boolean isCanUsePermissionRecordAudio() {
            return false;
        }
    }
}
