/*
 * Runs QQ sign-in through the Tencent SDK in two steps: an authorization request, then a profile
 * request that uses the returned token. The constructor creates the SDK instance, and login starts
 * authorization with mIUiListener as the callback. The hosting Activity must forward its result to
 * onActivityResultData so the SDK can deliver it. On success the login JSON becomes a
 * QQLoginInfoBean, getUserInfo fetches the profile, and the parsed QQUserInfoBean goes to the
 * listener stored by login, which both callback chains share.
 */
package com.tools.audioeditor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.QQLoginInfoBean;
import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.audioeditor.utils.JsonUtils;

public class QQLoginManager {

    /**
     * Set as a field initializer so it exists before the constructor body calls initLogin, which
     * passes it to createInstance.
     */
    private final String LOGIN_AUTHORITIES = AppApplication.getInstance().getPackageName() + ".fileprovider";

    /**
     * Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
     */
    private Tencent mTencent;
    /**
     * Replaced on every login call and read only when a callback fires, so results go to whichever
     * listener was set most recently.
     */
    private QQLoginListener mLoginListener;
    private final Context context;

    /**
     * Uses the application context, so the manager holds no reference to an Activity.
     */
    public QQLoginManager() {
        context = AppApplication.getInstance();
        initLogin();
    }

    /*
     * 发起QQ登录授权，已有有效会话时先登出。
     */
    public void login(Activity activity, QQLoginListener listener) {
        if (mTencent.isSessionValid()) {
            logout();
        }

        mLoginListener = listener;
        // The "all" scope is requested; the outcome reaches mIUiListener through
        // onActivityResultData.
        mTencent.login(activity, "all", mIUiListener);
    }

    public void logout() {
        if (mTencent.isSessionValid()) {
            mTencent.logout(AppApplication.getInstance());
        }
    }

    /**
     * 做回调处理。
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        // Call this from the Activity's onActivityResult; without it neither the login callback
        // nor the profile request runs.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    /**
     * 初始化登录信息，设置权限等
     */
    private void initLogin() {
        // Permission state is set before the instance is created.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, LOGIN_AUTHORITIES);
    }

    /**
     * 获取用户信息。
     */
    private void getUserInfo(QQLoginInfoBean infoBean) {
        if (mTencent != null) {
            //设置授权返回的token和openid
            mTencent.setAccessToken(infoBean.access_token, String.valueOf(infoBean.expires_in));
            mTencent.setOpenId(infoBean.openid);
            UserInfo info = new UserInfo(AppApplication.getInstance(), mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    QQUserInfoBean userInfo = JsonUtils.jsonStrToBean(response.toString(), QQUserInfoBean.class);
                    if (userInfo != null) {
                        //补上登录结果中的openid
                        userInfo.openid = infoBean.openid;
                        if (mLoginListener != null) {
                            mLoginListener.onQQLoginSuccess(userInfo);
                        }
                    } else {
                        if (mLoginListener != null) {
                            // Unparsable profile JSON is reported as a UiError with code 1 and
                            // empty message and detail.
                            mLoginListener.onQQLoginError(new UiError(1, "", ""));
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (mLoginListener != null) {
                        mLoginListener.onQQLoginError(uiError);
                    }
                }

                @Override
                public void onCancel() {
                    if (mLoginListener != null) {
                        mLoginListener.onQQLoginCancel();
                    }
                }

                @Override
                public void onWarning(int i) {
                    if (mLoginListener != null) {
                        mLoginListener.onWarning(i);
                    }
                }
            });
        }
    }

    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A null bean, meaning the login JSON could not be parsed, ends the flow with error
            // code 1; otherwise the profile request starts.
            QQLoginInfoBean infoBean = JsonUtils.jsonStrToBean(response.toString(), QQLoginInfoBean.class);
            if (infoBean == null) {
                if (mLoginListener != null) {
                    mLoginListener.onQQLoginError(new UiError(1, "", ""));
                }
            } else {
                getUserInfo(infoBean);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mLoginListener != null) {
                mLoginListener.onQQLoginError(uiError);
            }
        }

        @Override
        public void onCancel() {
            if (mLoginListener != null) {
                mLoginListener.onQQLoginCancel();
            }
        }

        @Override
        public void onWarning(int i) {
            if (mLoginListener != null) {
                mLoginListener.onWarning(i);
            }
        }
    };

    /**
     * Success fires only after both the login and profile responses parse.
     */
    public interface QQLoginListener {
        void onQQLoginSuccess(QQUserInfoBean userInfo);

        void onQQLoginCancel();

        void onQQLoginError(UiError uiError);

        void onWarning(int i);
    }
}
