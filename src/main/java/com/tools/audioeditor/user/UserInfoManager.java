/*
 * Keeps the logged-in user's record in memory, loaded from the serialized store through
 * UserInfoUtils, and answers login, membership and quota questions from it. A null record means
 * logged out. Then the login and membership queries return false, 0, null or "-1". setUserInfo and
 * setVipInfo update the in-memory record first and then pass it to the background save. signOut
 * clears both the memory copy and the stored file.
 */
package com.tools.audioeditor.user;

import android.text.TextUtils;

import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.TimeUtils;

public class UserInfoManager {

    public static final String PLATFORM_WEIXIN = "0";//微信登录
    public static final String PLATFORM_QQ = "1";//qq登录

    private UserInfoBean mUserInfo;

    public UserInfoManager() {
        init();
    }

    private void init() {
        mUserInfo = UserInfoUtils.getUserInfo();
    }

    public boolean canShowTransform() {
        return getTransformTime() > 0;
    }

    /**
     * Members may always proceed. Others may proceed only while the stored use count is below 1: a
     * count of 0 allows use, a count of 1 blocks it.
     */
    public boolean canUse() {
        if (mUserInfo != null && mUserInfo.isVip()) {//是会员
            return true;
        } else {//不是会员
            if (SettingUtils.getUseCount() < 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /*******************************************用户信息******************************************************/

    /**
     * 用户是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return mUserInfo != null;
    }

    /**
     * 会员次数与有效期内充值卡次数之和
     *
     * @return
     */
    public long getTransformTime() {
        // Adds two quotas. The member quota counts only while isVip holds. The recharge-card quota
        // counts only when its validity string is non-empty and falls after the current network
        // date. For example, a non-member with 5 card uses that are still valid gets 0 + 5 = 5,
        // and gets 0 once that date has passed.
        return mUserInfo != null ? (isVip() ? mUserInfo.viptransformtime : 0L) + ((!TextUtils.isEmpty(mUserInfo.rechargecardvalidtime) && TimeUtils.after(mUserInfo.rechargecardvalidtime, TimeUtils.getCurrentNetworkDate())) ? mUserInfo.rechargecardtime : 0L) : 0L;
    }

    /**
     * vip 信息更新完成
     */
    public void setVipInfo(MemberInfoBean memberInfoBean) {
        // The openid match stops a server reply for another account from overwriting this user's
        // membership fields. With no logged-in record, the reply is ignored.
        if (memberInfoBean != null && mUserInfo != null && TextUtils.equals(memberInfoBean.openid, mUserInfo.openid)) {
            mUserInfo.vipstarttime = memberInfoBean.vipstarttime;
            mUserInfo.vipendtime = memberInfoBean.vipendtime;
            mUserInfo.viptransformtime = memberInfoBean.viptransformtime;

            mUserInfo.rechargecardtime = memberInfoBean.rechargecardtime;
            mUserInfo.rechargecardvalidtime = memberInfoBean.rechargecardvalidtime;
            saveUserInfo(mUserInfo);
        }
    }

    public boolean isVip() {
        return mUserInfo != null && mUserInfo.isVip();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId() {
        // getUserInfo may reload the record from storage, so once it returns non-null, mUserInfo
        // is set and can be read directly.
        return getUserInfo() != null ? mUserInfo.userid : null;
    }

    public String getOpenId() {
        return getUserInfo() != null ? mUserInfo.openid : null;
    }

    /**
     * 登录平台
     *
     * @return
     */
    public String getLoginPlatform() {
        return getUserInfo() == null ? "-1" : mUserInfo.loginplatform;
    }

    public UserInfoBean getUserInfo() {
        // Retrying the load here lets a record saved after construction still be picked up on
        // later calls.
        if (mUserInfo == null) {
            mUserInfo = UserInfoUtils.getUserInfo();
        }

        return mUserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        mUserInfo = userInfo;
        saveUserInfo(userInfo);
    }

    public void signOut() {
        mUserInfo = null;
        UserInfoUtils.deleteUserInfo();
    }

    private void saveUserInfo(final UserInfoBean userInfoBean) {
        UserInfoUtils.saveUserInfo(userInfoBean);
    }
}
