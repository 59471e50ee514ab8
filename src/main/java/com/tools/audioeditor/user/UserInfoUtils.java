/*
 * Connects the user record to storage and to the membership server. The record lives under one
 * fixed file name through SerializeHelper. Reads are synchronous and return null when the object
 * is missing or of another type. Saves run on a separate thread, so callers don't block, and a
 * read right after a save may still see the older file. getVipInfo builds a request from the
 * current user's ids and sends it. It decrypts the reply, writes the membership fields back
 * through UserInfoManager, then posts the result on the RxBus default bus.
 */
package com.tools.audioeditor.user;

import android.text.TextUtils;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.MemberRequest;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ThreadUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class UserInfoUtils {

    public static final String KEY_USER_INFO = "user_info";//自动登录的用户信息

    /**
     * 删除用户信息
     *
     * @return
     */
    public static boolean deleteUserInfo() {
        return SerializeHelper.deleteObjest(KEY_USER_INFO);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static UserInfoBean getUserInfo() {
        Serializable ser = SerializeHelper.readObject(KEY_USER_INFO);
        // instanceof already rejects null, so a file holding some other type also yields null.
        if (ser != null && ser instanceof UserInfoBean) {
            return (UserInfoBean) ser;
        }

        return null;
    }

    /**
     * 保存用户信息
     *
     * @param userInfoBean
     */
    public static void saveUserInfo(final UserInfoBean userInfoBean) {
        // A null record is not written, so saving null leaves any stored file in place; only
        // deleteUserInfo removes it.
        if (userInfoBean == null) {
            return;
        }

        ThreadUtils.startThread(() -> SerializeHelper.saveObject(userInfoBean, KEY_USER_INFO));
    }

    public static void getVipInfo() {
        String userId = AppApplication.getUserInfoManager().getUserId();
        String openId = AppApplication.getUserInfoManager().getOpenId();
        // Without an openid there is no logged-in account to ask about, so no request is sent.
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        String loginPlatformStr = AppApplication.getUserInfoManager().getLoginPlatform();
        // The stored platform string, such as PLATFORM_WEIXIN "0", is parsed into the int that the
        // request takes.
        final int loginPlatform = Integer.parseInt(loginPlatformStr);
        String appName = AppUtils.getAppName();
        String packageName = AppUtils.getPackageName();

        MemberRequest request = new MemberRequest(appName, packageName, openId, loginPlatform, userId, 0);

        HttpRequestManager.getVipInfo(request, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // Only a reply carrying data is decrypted with the local key. A result without an
                // openid is dropped, so neither setVipInfo nor subscribers receive an empty
                // record.
                if (responseBean.data != null) {
                    MemberInfoBean memberInfoBean = Decrypt.decryptByLocalKey(responseBean, MemberInfoBean.class);
                    if (memberInfoBean != null && !TextUtils.isEmpty(memberInfoBean.openid)) {
                        AppApplication.getUserInfoManager().setVipInfo(memberInfoBean);
                        LogerUtils.d("服务器会员信息获取成功=============================" + memberInfoBean);
                        // Posting after setVipInfo means subscribers that read UserInfoManager
                        // already see the updated membership fields.
                        RxBus.getDefault().post(memberInfoBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    // Failures are only logged, and the cached membership fields stay as they
                    // were.
                    LogerUtils.d("服务器获取VIP信息失败====================" + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
