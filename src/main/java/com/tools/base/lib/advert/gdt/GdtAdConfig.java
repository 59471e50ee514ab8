/*
 * Initializes the ad SDK with an app id and applies its global settings around that start.
 * Collection of app-install status is turned off before initialization, then the SDK is started
 * asynchronously. After that, reading of MAC address, Android ID and device ID is set to false,
 * and a conversion-optimization flag is set. Any Exception or Error thrown along the way is
 * printed and swallowed, so callers never see an init failure.
 */
package com.tools.base.lib.advert.gdt;

import android.app.Application;
import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tools.base.lib.utils.LogerUtils;

import java.util.HashMap;
import java.util.Map;

public class GdtAdConfig {

    /**
     * 初始化广点通sdk
     */
    public static void initGdtSdk(Context context, String appId) {
        try {
            setGlobalSetting();
            // The SDK always receives an application-scoped context: the given one if it is
            // already the Application, otherwise the one derived from it.
            GDTAdSdk.initWithoutStart(context instanceof Application ? context : context.getApplicationContext(), appId);
            // The start result arrives only through this callback; a failure is just logged and
            // success does nothing.
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    LogerUtils.e("gdt onStartFailed:", e.toString());
                }

                @Override
                public void onStartSuccess() {
                }
            });

            setAgreeReadPrivacyInfo();
            setConvOptimizeInfo();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    private static void setGlobalSetting() {
        GlobalSetting.setEnableCollectAppInstallStatus(false);
    }

    private static void setAgreeReadPrivacyInfo() {
        Map<String, Boolean> privacy = new HashMap<String, Boolean>();
        privacy.put("mac_address", false);
        privacy.put("android_id", false);
        privacy.put("device_id", false);
        GlobalSetting.setAgreeReadPrivacyInfo(privacy);

    }

    private static void setConvOptimizeInfo() {
        Map<String, Boolean> info = new HashMap<>();
        info.put("soate", false);
        GlobalSetting.setConvOptimizeInfo(info);

    }

}
