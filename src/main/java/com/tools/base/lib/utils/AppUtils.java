/*
 * Static helpers that read app and device facts from PackageManager, Settings, telephony and the
 * file system, plus small actions such as opening a URL and vibrating. Helpers without a Context
 * argument use the BaseApplication instance. Package lookups go through getPackageInfo, which
 * returns null on failure, and each caller substitutes its own default.
 */
package com.tools.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tools.base.lib.app.BaseApplication;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 应用与设备信息
 */
public class AppUtils {

    public static String getAppName() {
        Context context = BaseApplication.getInstance();
        // loadLabel resolves the application label from the manifest through resources.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Returns 0 when the package cannot be read. versionCode is the int form, which holds only
        // the lower 32 bits of the long version code.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Returns an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    /**
     * 安装时间，格式yyyy-MM-dd HH:mm:ss（东八区）
     */
    public static String getAppInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // The pattern uses the default locale, but the zone is fixed to GMT+08, so the text does
        // not follow the device's own zone. Without package info, the current time is formatted
        // instead.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return formatter.format(new Date(info == null ? System.currentTimeMillis() : info.firstInstallTime));
    }

    /**
     * 签名证书的SHA1
     */
    public static String getSignature(Context context) {
        try {
            // GET_SIGNATURES fills the signing certificates. Only the first one is hashed.
            PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two uppercase hex digits with no separator, so the
                // 20-byte SHA1 digest gives 40 characters.
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLanguage(Context context) {
        // getLocales needs API 24. Index 0 is the user's most preferred locale, and the result is
        // a language code such as "en".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static boolean isTimeAutomatic(Context context) {
        // AUTO_TIME is 1 when network-provided time is on. A missing setting counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * 是否开启了USB调试
     */
    public static boolean isOpenUsb(Activity activity) {
        // Any value above 0 counts as enabled, and a missing setting reads as 0.
        return Settings.Global.getInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static boolean hasSimCard(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }
        int state = manager.getSimState();
        // Only the absent and unknown states count as no card. Every other state, including locked
        // or not ready, counts as a card being present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isRootSystem() {
        // Looks for an su binary only at these fixed paths, so an su installed anywhere else is
        // not found.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity Context start the browser. Failures, such as no app
            // handling the URL, are printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动提示
     */
    public static void shake(int milliseconds) {
        Vibrator vibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26 (O); older versions use the deprecated duration
        // overload. Vibrating also needs the VIBRATE permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
