/*
 * Login view model that forwards the QQ and WeChat sign-in steps, and the WeChat request-code
 * step, to LoginRepository. The activity or context goes along with each call.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.audioeditor.ui.data.LoginRepository;
import com.tools.base.lib.base.AbsViewModel;

public class LoginViewModel extends AbsViewModel<LoginRepository> {
    public LoginViewModel(Application application) {
        super(application);
    }
    public void loginByQQ(AppCompatActivity activity, QQUserInfoBean qqUserInfoBean){
        mRepository.loginByQQ(activity,qqUserInfoBean);
    }

    /**
     * Only activity and code are passed on; the repository sends its own app id.
     */
    public void loginByWX(AppCompatActivity activity,String appId,String secret,String code){
        // The appId and secret parameters are never read here. The repository receives the code,
        // with null as its third argument.
        mRepository.loginByWX(activity,code,null);
    }
    public void getWeixinRequestCode(Context context){
        mRepository.getWeixinRequestCode(context);
    }
}
