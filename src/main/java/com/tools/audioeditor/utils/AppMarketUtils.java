package com.tools.audioeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.tools.base.lib.utils.LogerUtils;

import java.util.Locale;

public class AppMarketUtils {

    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";
    private static final String PKG_MK_HEYTAP = "com.heytap.market"; // OPPO 手机上应用商店新包名 Oppo/OnePlus/Realme
    private static final String PKG_MK_OPPO = "com.oppo.market"; // OPPO 手机上应用商店老包名
    private static final int SUPPORT_MK_VERSION = 84000; // OPPO 手机上应用商店支持直达评论页老版本号

    /**
     * 打开app商店推荐此应用
     *
     * @param context
     */
    public static void openAppMarket(Context context, String packageName) {
        try {
            // Locale.ROOT keeps the lowercasing independent of the user's language, so the equals
            // checks match the same way in every locale.
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            if (brand.equals("xiaomi") || brand.equals("redmi")) { //小米手机
                LogerUtils.d("跳转到小米应用商店==================================");
                // This cast and those in the other branches except vivo throw ClassCastException
                // for a non-Activity context, which the outer catch only logs.
                jumpToXiaomiComment((Activity) context);
            } else if (brand.equals("huawei")) { //华为手机
                LogerUtils.d("跳转到华为应用商店==================================");
                jumpToHuaWeiMarket((Activity) context);
            } else if (brand.equals("honor")) { //荣耀手机
                LogerUtils.d("跳转到荣耀应用商店==================================");
                jumpToHonorMarket((Activity) context);
            } else if (brand.equals("vivo")) { //vivo手机
                LogerUtils.d("跳转到vivo应用商店==================================");
                toVivoMarket(context, packageName);
            } else if (brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme")) { //oppo手机
                LogerUtils.d("跳转到oppo应用商店==================================");
                jumpToOppoComment((Activity) context);
            } else { //其他手机, 跳转到系统应用商店
                LogerUtils.d("跳转到系统应用商店==================================");
                // Only this branch and the vivo one use the packageName argument; the other
                // helpers link to the calling activity's own package.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                // FLAG_ACTIVITY_NEW_TASK lets this start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("手机无应用商店==================================");
        }
    }

    /**
     * 跳转到荣耀手机应用商店
     *
     * @param activity
     */
    private static boolean jumpToHonorMarket(final Activity activity) {
        try {
            //应用所在商店地址
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 跳转到华为手机应用商店
     *
     * @param activity
     */
    private static boolean jumpToHuaWeiMarket(final Activity activity) {
        try {
            // The store is reached through its own action and package, with this app's package
            // name passed as an extra rather than in a URI.
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 跳转到小米手机应用商店
     *
     * @param activity
     */
    private static boolean jumpToXiaomiComment(final Activity activity) {
        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details/detailmini?id=" + packageName));
            intent.setPackage("com.xiaomi.market");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // resolveActivity checks that the store can handle the link before launching. Devices
            // without it open the web page in a browser instead of throwing.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {//如果没有应用市场，则直接打开浏览器
                String url = "https://app.mi.com/details?id=" + packageName;
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intentBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intentBrowser);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 跳转到 OPPO 手机应用商店评论页
     *
     * @param activity
     */
    private static boolean jumpToOppoComment(final Activity activity) {
        Uri uri = Uri.parse(COMMENT_DEEPLINK_PREFIX + activity.getPackageName());
        // The newer store package is tried first. getVersionCode returns -1 for a package that
        // isn't installed, which fails the >= check. For example, new store absent (-1) and old
        // store at 85000 uses the old one; both below 84000 returns false and opens nothing.
        if (getVersionCode(activity, PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            return jumpApp(activity, uri, PKG_MK_HEYTAP);
        }
        if (getVersionCode(activity, PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            return jumpApp(activity, uri, PKG_MK_OPPO);
        }
        return false;
    }

    /**
     * 直接调用参数中的应用市场 apk
     *
     * @param activity
     * @param uri
     * @param packageName
     * @return
     */
    private static boolean jumpApp(final Activity activity, final Uri uri, final String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setPackage limits the VIEW intent to the chosen store, so the deep link is not
            // offered to other apps.
            intent.setPackage(packageName);
            intent.setData(uri);

            activity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 通过包名检测 apk 版本号
     *
     * @param activity
     * @param packageName
     * @return
     */
    private static long getVersionCode(final Activity activity, final String packageName) {
        // -1 stays when the package isn't installed, which is below any real version threshold.
        long versionCode = -1;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (pInfo != null) {
                // getLongVersionCode exists only from API 28 (P), so older releases read the int
                // versionCode field.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = pInfo.getLongVersionCode();
                }else {
                    versionCode = pInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 跳转到vivo手机应用商店
     */
    private static void toVivoMarket(Context context, String packageName) {
        try {
            String pkg = packageName;
            Uri uri = Uri.parse("market://details?id=" + pkg + "&th_name=need_comment");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.bbk.appstore");
            // Failures are caught here, so openAppMarket's own catch and log never see them for
            // this branch.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
