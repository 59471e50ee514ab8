/*
 * Request payload describing a user-data deletion: which app and login identity it concerns, the
 * device and app version it came from, and when deletion was requested and completed. All fields
 * are public and are set either by the thirteen-argument constructor or directly after the empty
 * one.
 */
package com.tools.base.lib.bean;

public class DeleteUserInfoBean {

    public String appname;//：string {来源  字典表oc_appcodedic}
    public String packagename;//：String {包名}
    public String openid;//：string {唯一标识}
    public int loginplatform;//：int { 登录平台												0,qq															 1,微信															 2,游客}
    public String userid;//：string {用户id}
    public String clientid;//：string {id}
    public int platform;//：int {  平台0android1ios}
    public String versionname;//{ 应用版本名称}
    public String versioncode;//{ 应用版本号}
    public String phonemodel;//{手机型号}
    public String systemversion;//：string {系统版本}
    /**
     * Both timestamps are kept as strings, so their format is whatever the caller supplies;
     * nothing here parses or checks them.
     */
    public String deletetime;//：date {申请删除时间}
    public String completetime;//：date {完成删除时间}

    public DeleteUserInfoBean() {
    }

    public DeleteUserInfoBean(String appname, String packagename, String openid, int loginplatform, String userid, String clientid, int platform, String versionname, String versioncode, String phonemodel, String systemversion, String deletetime, String completetime) {
        this.appname = appname;
        this.packagename = packagename;
        this.openid = openid;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.clientid = clientid;
        this.platform = platform;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
        this.deletetime = deletetime;
        this.completetime = completetime;
    }
}
