package com.tools.base.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tools.base.lib.R;

import java.util.HashMap;
import java.util.Map;

public class MarketUtils {

    /**
     * Map from a market label to the package names that market may be installed under; values of
     * one entry are tried in array order.
     */
    private final static Map<String, String[]> MARKET_PKGS = new HashMap<String, String[]>() {
        {
            put("华为", new String[]{"com.huawei.appmarket"});
            put("小米", new String[]{"com.xiaomi.market"});
            put("vivo", new String[]{"com.bbk.appstore", "com.vivo.appstore"});
            put("OPPO", new String[]{"com.oppo.market", "com.heytap.market"});
            put("应用宝", new String[]{"com.tencent.android.qqdownloader"});
            put("荣耀", new String[]{"com.hihonor.appmarket"});
            put("百度", new String[]{"com.baidu.appsearch"});
            put("阿里", new String[]{"com.wandoujia.phoenix2", "com.aliyun.appstore"});
        }
    };

    public static void gotoMarket(Context context, String appId) {
        // HashMap iteration order is unspecified, so when several markets are installed, which one
        // wins is not the declaration order.
        for (String[] arr : MARKET_PKGS.values()) {
            for (String pkgName : arr) {
                if (isPackageInstalled(context, pkgName)) {
                    launchMarket(context, appId, pkgName);
                    return;
                }
            }
        }
        // No known market is installed, so an empty package lets the system pick any handler for
        // the URI.
        launchMarket(context, appId, "");
    }

    private static void launchMarket(Context context, String appId, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openGeneral(context);
        }
    }

    private static void openGeneral(Context context) {
        try {
            // Uses the calling app's own package name rather than appId, and sets no package, so
            // any market may answer.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(context, context.getString(R.string.no_market));
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is absent, which is how "not
            // installed" is detected.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
