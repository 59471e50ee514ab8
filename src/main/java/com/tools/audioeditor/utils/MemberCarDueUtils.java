/*
 * Opens TipVipEndActivity with a membership reminder based on the user's vipendtime. It does
 * nothing without a user, without vipstarttime, or once SettingUtils reports a nonzero shown
 * count. The reference date is the saved network date, falling back to the local current time.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.TipVipEndActivity;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;

public class MemberCarDueUtils {


    public static void showTipVipDialog(Context context) {
        UserInfoBean userInfoBean = AppApplication.getUserInfoManager().getUserInfo();
        if (userInfoBean == null) return;
        if (TextUtils.isEmpty(userInfoBean.vipstarttime)) return;
        int count = SettingUtils.getShowVipTipDialogCount();
        if (count > 0) return;
        String currentDate = SettingUtils.getNetworkDate();
        LogerUtils.d("devuser", "currentDate==============================" + currentDate);
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = com.tools.base.lib.utils.TimeUtils.getCurrentTime();
        }
        int day = 0;
        // The equality check compares raw strings, so it only matches when both dates share one
        // format; on this branch a tip is shown when dateDiff gives under 20.
        if (com.tools.base.lib.utils.TimeUtils.after(currentDate, userInfoBean.vipendtime) ||
                TextUtils.equals(currentDate, userInfoBean.vipendtime)) {
            day = DateUtils.dateDiff(currentDate, userInfoBean.vipendtime);
            if (day < 20) {
                String msg = AppApplication.getInstance().getString(R.string.tip_vip_already_end, userInfoBean.vipendtime);
                TipVipEndActivity.start(context, msg);
            }
        } else {
            // On this branch the remaining days come from dateDiff with the arguments reversed,
            // and the tip appears only for 0 through 5 days.
            day = DateUtils.dateDiff(userInfoBean.vipendtime, currentDate);
            LogerUtils.d("devuser", "==============================会员还剩" + day + "天");
            if (day >= 0 && day <= 5) {
                String msg = context.getString(R.string.tip_vip_soon_end, String.valueOf(day));
                TipVipEndActivity.start(context, msg);
            }
        }

    }

}
