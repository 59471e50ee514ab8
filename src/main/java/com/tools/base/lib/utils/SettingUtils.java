/*
 * Typed getters and setters for single preference keys, all routed through SharedPreferencesUtils
 * and mostly using the BaseApplication instance as the Context. The default passed to each get
 * decides the returned type, so each key must always be written with the type it is read as. The
 * counter helpers read the current value and write it back increased by one.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tools.base.lib.app.BaseApplication;

public class SettingUtils {

    public static int getShowVipTipDialogCount() {
        // The cast unboxes the Integer that get returns for an Integer default; a missing key
        // gives 0.
        return (int) SharedPreferencesUtils.get(BaseApplication.getInstance(), "vip_dialog_tip_count", 0);
    }

    public static void addShowVipTipDialogCount() {
        setShowVipTipDialogCount(getShowVipTipDialogCount() + 1);
    }

    public static void setShowVipTipDialogCount(int ShowVipTipDialogCount) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "vip_dialog_tip_count", ShowVipTipDialogCount);
    }


    public static String getAppFirstLaunchTime() {
        // Empty until setAppFirstLaunchTime has stored DateUtils.getCurrentDate once.
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "app_first_launch", "");
    }

    public static void setAppFirstLaunchTime() {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "app_first_launch", DateUtils.getCurrentDate());
    }

    public static void setHuaWeiApiKey(String apiKey) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "huawei_apikey", apiKey);
    }

    public static String getHuaWeiApiKey() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "huawei_apikey", "");
    }


    /**
     * Resets use_count to 0 and stores the current time when no reset time is recorded or
     * TimeUtils.after returns true for the current time against the stored one; otherwise the
     * count is left as it is.
     */
    public static void cleanUseCount() {
        String time = (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "clean_time", "");
        if (TextUtils.isEmpty(time) || TimeUtils.after(TimeUtils.getCurrentTime(), time)) {
            SharedPreferencesUtils.put(BaseApplication.getInstance(), "use_count", 0);
            SharedPreferencesUtils.put(BaseApplication.getInstance(), "clean_time", TimeUtils.getCurrentTime());
        }
    }

    public static void addUseCount() {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "use_count", getUseCount() + 1);
    }

    public static int getUseCount() {
        return (int) SharedPreferencesUtils.get(BaseApplication.getInstance(), "use_count", 0);
    }


    //保存网络同步时间校正时间
    public static void setNetworkDate(String date) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "network_date", date);
    }


    public static String getNetworkDate() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "network_date", "");
    }


    /*保存显示用户协议dialog*/
    public static boolean needShowUserAgreementDialog(Context context) {
        // Returns true only when the installed version code exceeds the stored one, and stores the
        // new code at the same time, so it reports true once per upgrade. With nothing stored, the
        // -1 default makes any non-negative code new: stored 3 and installed 4 returns true and
        // stores 4, and the next call returns false.
        int versionCode = AppUtils.getVersionCode(context);
        int localVersionCode = (int) SharedPreferencesUtils.get(context, "versioncode", -1);

        if (versionCode > localVersionCode) {
            SharedPreferencesUtils.put(context, "versioncode", versionCode);
            return true;
        }
        return false;
    }

    public static String getCurrentRecordPath() {
        return (String) SharedPreferencesUtils.get(BaseApplication.getInstance(), "current_path", "");
    }

    public static void setCurrentRecordPath(String recordPath) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "current_path", recordPath);
    }

    public static void setAgreePrivate(boolean agreePrivate) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "show_agree_private", agreePrivate);

    }

    public static boolean getAgreePrivate() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), "show_agree_private", false);

    }

    public static boolean getIsShowedDiscuss() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), "show_discuss", false);
    }

    public static void setIsShowDiscuss(boolean isShow) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "show_discuss", isShow);

    }

    /**
     * Defaults to true, so this reads as pending until false is stored; the key text must match
     * SharedPreferencesUtils.Key.KEY_SHOW_AGREEMENT.
     */
    public static boolean getShowAgreemetn() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), "shwo_agreement", true);

    }


    public static void setShowAgreement(boolean showAgreement) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "shwo_agreement", showAgreement);
    }
}
