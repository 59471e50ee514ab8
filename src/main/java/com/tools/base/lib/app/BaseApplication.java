package com.tools.base.lib.app;

import android.app.Application;

import com.luliang.shapeutils.DevShapeUtils;
import com.tools.base.lib.bean.UserInfoBean;

/**
 * Application base of the apps built on this library: holds the running instance and the user
 * the server calls are made for.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Set once the user has agreed to the privacy statement and the ad SDK is ready.
     */
    public static boolean isAdInit = false;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 同意隐私协议前的弹框也用到DevShapeUtils
        DevShapeUtils.init(this);
    }

    /**
     * 同意隐私协议后初始化广告，华为广告无需另外初始化
     */
    public static void initAdvert() {
        isAdInit = true;
    }

    public abstract String getOpenid();

    public abstract UserInfoBean getUserInfo();
}
