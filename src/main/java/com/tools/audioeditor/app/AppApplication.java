/*
 * Application subclass that, when the process starts, turns on ffmpeg debug output, creates the
 * shared UserInfoManager kept in a static field, and calls UserInfoUtils.getVipInfo(). The openid
 * and user info that the base class asks for are read through that same manager.
 */
package com.tools.audioeditor.app;

import com.tools.audioeditor.user.UserInfoManager;
import com.tools.audioeditor.user.UserInfoUtils;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.UserInfoBean;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class AppApplication extends BaseApplication {
    private static UserInfoManager mUserInfoManager;

    @Override
    public void onCreate() {
        super.onCreate();
        RxFFmpegInvoke.getInstance().setDebug(true);//设置ffmpeg组件开启debug
        //初始化用户信息管理器
        mUserInfoManager = createUserInfoManager();
        //获取vip信息
        UserInfoUtils.getVipInfo();
    }

    /**
     * Creates the manager on first use if the field is still null, so static callers get one even
     * before onCreate has run.
     */
    public static UserInfoManager getUserInfoManager() {
        if (mUserInfoManager == null) {
            mUserInfoManager = createUserInfoManager();
        }
        return mUserInfoManager;
    }

    @Override
    public String getOpenid() {
        return getUserInfoManager().getOpenId();
    }

    @Override
    public UserInfoBean getUserInfo() {
        return getUserInfoManager().getUserInfo();
    }

    //创建用户信息管理器
    private static UserInfoManager createUserInfoManager() {
        return new UserInfoManager();
    }
}
