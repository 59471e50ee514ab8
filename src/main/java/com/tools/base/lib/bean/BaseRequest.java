/*
 * Common request payload holding app identity, version and device fields, which subclasses such as
 * OrderInfoRequestBean extend with their own data. The five-argument constructor sets only app
 * identity and version and leaves phone model and system version null, while the seven-argument
 * one also sets those two. No constructor sets openid, function or signature, so callers assign
 * them directly.
 */
package com.tools.base.lib.bean;

public class BaseRequest {
    public String appName;
    public String packageName;
    public String channel;
    public int versionCode;
    public String versionName;
    public String phonemodel;//手机型号
    public String systemversion;//系统版本

    public String openid;
    public int function;//0登陆   1注册   2第三方登陆
    public String signature;

    public BaseRequest() {
    }

    public BaseRequest(String appName, String packageName, String channel, int versionCode, String versionName) {
        this.appName = appName;
        this.packageName = packageName;
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public BaseRequest(String appName, String packageName, String channel, int versionCode, String versionName, String phonemodel, String systemversion) {
        this.appName = appName;
        this.packageName = packageName;
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
    }
}
