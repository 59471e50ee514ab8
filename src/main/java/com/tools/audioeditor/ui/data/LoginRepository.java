/*
 * Runs QQ and WeChat sign-in against the backend through HttpRequestManager, showing a WaitDialog
 * while a request is in flight. A successful response is decrypted into a UserInfoBean and posted
 * on the default RxBus, so callers get the result from bus subscribers rather than from a return
 * value. Failure in either path gives a toast. getWeixinRequestCode must run first on the WeChat
 * path: it lazily registers the shared IWXAPI and sends an authorization request, whose code is
 * later handed to loginByWX. Each request subscription is passed to addDisposable from
 * AbsRepository.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.bean.QQRequestBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SystemUtil;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginRepository extends AbsRepository {
    /**
     * Stays null until registerWeChat runs on the first getWeixinRequestCode call; no other method
     * creates it.
     */
    private IWXAPI api;
    /**
     * Remains false when registerApp fails, so the next getWeixinRequestCode call creates the API
     * object again and retries registration.
     */
    private boolean isRegister = false;

    public void loginByQQ(AppCompatActivity activity, QQUserInfoBean userInfoBean){
        // Combines the profile fields returned by QQ with app name, package, version name, version
        // code (turned into a String by concatenation with "") and device model and OS version.
        QQRequestBean qqRequestBean = new QQRequestBean(AppUtils.getAppName(),AppUtils.getPackageName(),
                userInfoBean.openid,null,1,userInfoBean.figureurl_qq,
                userInfoBean.nickname,userInfoBean.gender_type,userInfoBean.province,userInfoBean.city,userInfoBean.year,
                0, AppUtils.getVersionName(AppApplication.getInstance()),AppUtils.getVersionCode(AppApplication.getInstance())+"",
                SystemUtil.getSystemModel(), SystemUtil.getSystemVersion());
        HttpRequestManager.loginByQQ(qqRequestBean, new io.reactivex.Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Handing the Disposable to the base class lets it be tracked together with the
                // repository's other requests.
                addDisposable(d);
                LogerUtils.d("qq登录中==========================");
                // The dialog opened here is closed only in onError or onComplete, so it stays up
                // while onNext decrypts the response.
                WaitDialog.show(activity, R.string.loging);
            }
            @Override
            public void onNext(ResponseBean responseBean) {
                // Success needs both a non-null data payload and a non-null decryption result; if
                // either is missing, control falls through to the failure toast.
                if(responseBean.data!=null) {
                    UserInfoBean userInfoBean = Decrypt.decryptByLocalKey(responseBean,UserInfoBean.class);
                    if(userInfoBean!=null) {
                        LogerUtils.d("qq登录结果=========================="+userInfoBean.toString());
                        // The return skips the failure toast; subscribers for UserInfoBean on the
                        // default bus receive the decrypted user.
                        RxBus.getDefault().post(userInfoBean);
                        return;
                    }
                }
                ToastUtils.showShort(AppApplication.getInstance(),R.string.qq_login_fail);
            }
            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                LogerUtils.d("qq登录失败=========================="+e.getMessage());
                ToastUtils.showShort(AppApplication.getInstance(),R.string.qq_login_fail);
            }
            @Override
            public void onComplete() {
                WaitDialog.dismiss();

            }
        });
    }

    public void loginByWX(AppCompatActivity activity,String code, String openId){
        // Sends the code from the authorization response together with the app ID string and the
        // same app and device details the QQ request carries.
        HttpRequestManager.loginByWX(code, "YOUR_WECHAT_APP_ID", AppUtils.getAppName(), AppUtils.getPackageName(),
                AppUtils.getVersionName(AppApplication.getInstance()),AppUtils.getVersionCode(AppApplication.getInstance()), SystemUtil.getSystemModel(),SystemUtil.getSystemVersion(), new io.reactivex.Observer<ResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        WaitDialog.show(activity, R.string.loging);
                    }
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if(responseBean.data!=null) {
                            UserInfoBean userInfoBean = Decrypt.decryptByLocalKey(responseBean,UserInfoBean.class);
                            if(userInfoBean!=null) {
                                // Same hand-off as the QQ path: the decrypted user goes out on the
                                // bus and the method returns before the failure toast.
                                RxBus.getDefault().post(userInfoBean);
                                return;
                            }
                        }
                        ToastUtils.showShort(AppApplication.getInstance(),R.string.weixin_login_fail);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Dismissing here matters because onComplete is not called after an error,
                        // so without it the dialog would stay open.
                        WaitDialog.dismiss();
                        ToastUtils.showShort(AppApplication.getInstance(),R.string.weixin_login_fail);
                        LogerUtils.d("微信登录失败=========================="+e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                    }
                });
    }

    /**
     * Steps run in order: register if needed, stop with a toast when WeChat is not installed, then
     * send the request; the authorization result comes back through the SDK's callback, not from
     * this method.
     */
    public void getWeixinRequestCode(Context context){
        if(!isRegister) {
            registerWeChat();
        }
        // api is assigned by createWXAPI even when registration fails, so this check still has an
        // object to call.
        if(!api.isWXAppInstalled()){
            ToastUtils.showShort(context,R.string.weixin_uninstall);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The "snsapi_userinfo" scope asks for user-info permission, and the state string is
        // echoed back in the authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_record_audio";
        api.sendReq(req);
    }
    /**
     * 初始化微信
     */
    private void registerWeChat(){
        // The final true argument asks the SDK to check the app's signature when it talks to
        // WeChat.
        api = WXAPIFactory.createWXAPI(AppApplication.getInstance(),"YOUR_WECHAT_APP_ID",true);
        isRegister = api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
