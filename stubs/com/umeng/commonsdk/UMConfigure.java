/* Stand-in for the Umeng common SDK (com.umeng.umsdk:common): the served AAR's obfuscated classes
 * fail bytecode verification on the JVM host, so this keeps the configuration the app sets and
 * logs it. Nothing is sent anywhere. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sInitialized;

    public static void preInit(Context context, String appKey, String channel) {
        Log.d(TAG, "preInit " + appKey + " channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sInitialized = true;
        Log.d(TAG, "init " + appKey + " channel " + channel + " device " + deviceType);
    }

    public static boolean isInit() {
        return sInitialized;
    }

    public static void enableImeiCollection(boolean enable) {
        Log.d(TAG, "imei collection " + enable);
    }

    public static void enableImsiCollection(boolean enable) {
        Log.d(TAG, "imsi collection " + enable);
    }

    public static void enableIccidCollection(boolean enable) {
        Log.d(TAG, "iccid collection " + enable);
    }
}
