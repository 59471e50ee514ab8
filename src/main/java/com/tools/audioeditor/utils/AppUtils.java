/*
 * Two app-level helpers. getAppInfo packs this app's label, version name and icon into an
 * AppInfoBean. showOpinionDialog shows a one-time prompt asking the user to rate the app in the
 * store, and reports the user's choice through the caller's listener.
 */
package com.tools.audioeditor.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.tools.audioeditor.R;
import com.tools.base.lib.bean.AppInfoBean;
import com.tools.base.lib.utils.SettingUtils;

public class AppUtils {

    /**
     * 本应用的名称、版本和图标
     */
    public static AppInfoBean getAppInfo(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo info = activity.getApplicationInfo();
        // The label and icon are loaded from this app's own ApplicationInfo through the
        // PackageManager. The version name comes from the base library's AppUtils, not from this
        // class.
        return new AppInfoBean(info.loadLabel(pm).toString(),
                com.tools.base.lib.utils.AppUtils.getVersionName(activity), info.loadIcon(pm));
    }

    /**
     * 邀请用户去应用商店评分，只弹一次；关闭弹框时回调listener
     */
    public static void showOpinionDialog(Activity activity, OnDialogButtonClickListener listener) {
        // For a finishing activity nothing is shown and the flag below stays unset, so the prompt
        // can still appear later.
        if (activity.isFinishing()) {
            return;
        }
        // The flag is set before the dialog appears, so the prompt counts as shown even if the
        // user dismisses it without choosing.
        SettingUtils.setIsShowDiscuss(true);
        // The activity must be an AppCompatActivity, or this cast throws.
        MessageDialog.build((AppCompatActivity) activity)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setTitle(R.string.to_scroe)
                .setMessage(R.string.opinion_message)
                .setOkButton(R.string.to_scroe, (baseDialog, v) -> {
                    AppMarketUtils.openAppMarket(activity, activity.getPackageName());
                    // The rate button opens the store first and then hands the listener's return
                    // value back to the dialog. The cancel button uses the same listener directly,
                    // so the listener must not be null.
                    return listener.onClick(baseDialog, v);
                })
                .setCancelButton(R.string.cancel, listener)
                .show();
    }
}
