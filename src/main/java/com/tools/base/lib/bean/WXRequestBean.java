/*
 * Login request payload pairing a code and app id with app identity, version and device details,
 * all supplied through the single constructor.
 */
package com.tools.base.lib.bean;

/**
 * 微信登陆请求参数
 */
public class WXRequestBean {
    public String code;
    public String appid;
    public String appname;
    public String packagename;
    public String versionname;
    /**
     * An int here, while TransformRecord keeps its version code as a String.
     */
    public int versioncode;
    public String phonemodel;//手机型号
    public String systemversion;//系统版本

    public WXRequestBean(String code, String appid, String appname, String packagename, String versionname, int versioncode, String phonemodel, String systemversion) {
        this.code = code;
        this.appid = appid;
        this.appname = appname;
        this.packagename = packagename;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
    }
}
