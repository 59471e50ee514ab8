/*
 * Drives QQ and WeChat sign-in. QQ runs through QQLoginManager and needs every activity result
 * forwarded to it. WeChat sends its authorization code back as a WeixinGetRequestCodeEvent, and
 * that code is passed on to the view model. Both paths end when a UserInfoBean arrives on RxBus.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.UiError;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.audioeditor.event.WeixinGetRequestCodeEvent;
import com.tools.audioeditor.login.QQLoginManager;
import com.tools.audioeditor.ui.viewmodel.LoginViewModel;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 登录：QQ 或微信。登录成功后 LoginRepository 通过 RxBus 发出 UserInfoBean，页面随即关闭。
 */
public class LoginActivity extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener, QQLoginManager.QQLoginListener {

    ImageView mBack;
    TextView mTitleName;
    private QQLoginManager mQQLoginManager;

    /**
     * Activity 启动方法
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, LoginActivity.class);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mBack.setOnClickListener(this);
        findViewById(R.id.qqLogin).setOnClickListener(this);
        findViewById(R.id.weixinLogin).setOnClickListener(this);
        mTitleName.setText(R.string.login_title);
        mBack.setVisibility(View.VISIBLE);
        // Created once here. onClick and onActivityResult both use it, so it must exist before
        // either of them runs.
        mQQLoginManager = new QQLoginManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.qqLogin:
                mQQLoginManager.login(this, this);
                break;
            case R.id.weixinLogin:
                // The code comes back from WXEntryActivity as WeixinGetRequestCodeEvent.
                mViewModel.getWeixinRequestCode(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering. QQLoginManager reports the outcome of the
        // login started in onClick through the three onQQLogin callbacks below.
        mQQLoginManager.onActivityResultData(requestCode, resultCode, data);
    }

    @Override
    public void onQQLoginSuccess(QQUserInfoBean userInfo) {
        // This only starts the server-side login. The outcome arrives later in
        // subscriberLoginResult.
        mViewModel.loginByQQ(this, userInfo);
    }

    @Override
    public void onQQLoginCancel() {
        ToastUtils.showShort(mContext, R.string.canceled);
    }

    @Override
    public void onQQLoginError(UiError uiError) {
        // uiError may be null, in which case "null" is logged; the user sees the same toast either
        // way.
        LogerUtils.d("qq授权失败==========================" + (uiError != null ? uiError.errorMessage : null));
        ToastUtils.showShort(mContext, R.string.qq_login_fail);
    }

    @Override
    public void onWarning(int i) {
    }

    /**
     * 微信授权结果
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberWeixinCode(WeixinGetRequestCodeEvent event) {
        // All three checks must pass. An event with ok set but an empty code still shows the
        // failure toast.
        if (event != null && event.ok && !TextUtils.isEmpty(event.code)) {
            mViewModel.loginByWX(this, "YOUR_WECHAT_APP_ID", null, event.code);
        } else {
            ToastUtils.showShort(mContext, R.string.weixin_login_fail);
        }
    }

    /**
     * 登录成功：用户信息由 MainFragment / ToolsFragment 保存，这里只关闭页面
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfoBean) {
        // A null bean leaves the page open so the user can try again.
        if (userInfoBean != null) {
            finish();
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }
}
