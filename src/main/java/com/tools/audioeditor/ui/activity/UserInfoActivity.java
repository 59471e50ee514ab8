/*
 * Shows the signed-in user's name, id and login platform, and lets the user copy the id, sign out
 * or delete the account. All user data is read from AppApplication's user info manager. Account
 * deletion needs two confirmation dialogs before deleteUserInfo sends the request. A confirmed
 * sign-out and a successful deletion both clear the stored session through the manager, post a
 * SignOutBean on RxBus so other screens can reset their views, and close this activity.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.login.QQLoginManager;
import com.tools.base.lib.bean.DeleteUserInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ClipeBoardUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SystemUtil;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBack;
    TextView mTitleNmae;
    TextView mSigOut;
    TextView mUserName;
    TextView mUserId;
    TextView mPlatform;
    TextView mCopy;
    TextView mDeleteUser;

    /**
     * Login platform codes matched against the user's loginplatform string: setUserInfo treats 0
     * as WeChat and any other number as QQ, and shoWarningDialog compares the QQ code as the
     * string "1".
     */
    public static final int LOGIN_PLATFORM_WEIXIN = 0;
    public static final int LOGIN_PLATFORM_QQ = 1;

    /**
     * Activity 启动方法
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, UserInfoActivity.class);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Nothing is loaded before the page is filled, so the base activity's loaded-content state
        // is shown at once.
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mSigOut = findViewById(R.id.signOut);
        mUserName = findViewById(R.id.userName);
        mUserId = findViewById(R.id.userid);
        mPlatform = findViewById(R.id.platform);
        mCopy = findViewById(R.id.copy);
        // The delete button is the title bar's btnText view, which is why onClick matches
        // R.id.btnText for deletion.
        mDeleteUser = findViewById(R.id.btnText);
        mBack.setOnClickListener(this);
        mSigOut.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mDeleteUser.setOnClickListener(this);
        mTitleNmae.setText(R.string.my_account);
        mBack.setVisibility(View.VISIBLE);
        mDeleteUser.setVisibility(View.VISIBLE);
        mDeleteUser.setText(R.string.delete_user);
        mDeleteUser.setTextColor(getResources().getColor(R.color.dark_white));
        SelectorUtils.selectorBackground(R.color.white, R.color.color_dbdbdb, R.color.black, R.color.black, 10, mSigOut);
        // With no stored user, setUserInfo returns early and the text views keep their layout
        // defaults.
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnText:
                showDeleteUserDialog();
                break;
            case R.id.copy:
                // The id is taken from the manager, not from mUserId, whose text also holds the
                // user_id format string.
                ClipeBoardUtils.setClipeBoardContent(mContext, AppApplication.getUserInfoManager().getUserId());
                ToastUtils.showLong(mContext, R.string.user_id_copy);
                break;
            case R.id.signOut:
                shoWarningDialog();
                break;
        }
    }

    /**
     * First of two confirmations: OK closes this dialog and opens showDeleteUserDialog2, and only
     * that dialog's OK calls deleteUserInfo.
     */
    public void showDeleteUserDialog() {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.tip_delete_user));
        dialog.setMessage(getString(R.string.tip_delete_message));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
            showDeleteUserDialog2();
        });
        dialog.setCancelClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public void showDeleteUserDialog2() {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.tip_delete_user));
        dialog.setMessage(getString(R.string.tip_delete_message_2));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
            deleteUserInfo();
        });
        dialog.setCancelClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 删除用户账号
     */
    public void deleteUserInfo() {
        // With no stored user there is nothing to delete, so no request is sent.
        UserInfoBean userInfo = AppApplication.getUserInfoManager().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // loginplatform and platform are parsed with Integer.parseInt, so both must hold decimal
        // numbers or a NumberFormatException is thrown before any request is sent.
        DeleteUserInfoBean bean = new DeleteUserInfoBean(getString(R.string.app_name), AppUtils.getPackageName(),
                userInfo.openid, Integer.parseInt(userInfo.loginplatform), userInfo.userid, userInfo.clientid,
                Integer.parseInt(userInfo.platform), AppUtils.getVersionName(mContext), AppUtils.getVersionCode(mContext)
                + "", SystemUtil.getSystemModel(), SystemUtil.getSystemVersion(), null, null);
        HttpRequestManager.deleteUserInfo(bean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is handed to the base activity, and the wait dialog is shown as
                // the request starts. It is dismissed in onError or onComplete.
                addDisposable(disposable);
                WaitDialog.show((AppCompatActivity) mContext, R.string.delete_user_ing);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // Only a data value of exactly "success" counts. Anything else, including null,
                // shows the failure toast and leaves the user signed in and the screen open.
                if (responseBean.data != null && TextUtils.equals(responseBean.data, "success")) {
                    LogerUtils.d("注销帐号===========================" + responseBean.data);
                    ToastUtils.showLong(mContext, R.string.delete_user_commit);
                    // The same clear-and-broadcast steps as a confirmed sign-out in
                    // shoWarningDialog, so listeners such as VipCenterActivity reset to the
                    // logged-out view.
                    AppApplication.getUserInfoManager().signOut();
                    RxBus.getDefault().post(new SignOutBean(true));
                    finish();
                } else {
                    ToastUtils.showLong(mContext, R.string.delete_user_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only dismisses the wait dialog. No toast is shown, and the
                // account and session stay as they were.
                WaitDialog.dismiss();
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * An empty loginplatform is written back to the bean as "0", so the shared bean is changed.
     * For example, "" becomes "0" and shows weixin_login, while "1" shows qq_login.
     */
    private void setUserInfo(UserInfoBean bean) {
        if (bean == null) {
            return;
        }
        mUserName.setText(getString(R.string.user_name, bean.username + ""));
        mUserId.setText(getString(R.string.user_id, bean.userid));
        if (TextUtils.isEmpty(bean.loginplatform)) {
            bean.loginplatform = "0";
        }
        String sign = getString((Integer.parseInt(bean.loginplatform) == 0) ? R.string.weixin_login : R.string.qq_login);
        mPlatform.setText(getString(R.string.platform, sign));
    }

    /**
     * 弹出退出警告
     */
    public void shoWarningDialog() {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.exit_login));
        dialog.setMessage(getString(R.string.sign_out_sure));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
            // Only a QQ login gets an SDK logout here. Every other platform goes straight to
            // clearing the local session.
            if (("" + LOGIN_PLATFORM_QQ).equals(AppApplication.getUserInfoManager().getLoginPlatform())) {
                QQLoginManager qqLoginManager = new QQLoginManager();
                qqLoginManager.logout();
            }
            AppApplication.getUserInfoManager().signOut();
            RxBus.getDefault().post(new SignOutBean(true));
            finish();
        });
        dialog.setCancelClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
