/*
 * Reads the "UMENG_CHANNEL" string from the application's manifest meta-data, using the shared
 * BaseApplication instance as the Context. If the package lookup throws, or there is no meta-data
 * bundle, it returns the package name instead. A bundle that exists but lacks the key yields null.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tools.base.lib.app.BaseApplication;

public class ChannelUtils {
    public static String getChannel() {
        try {
            Context context = BaseApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null){
                return appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return BaseApplication.getInstance().getPackageName();
    }
}
