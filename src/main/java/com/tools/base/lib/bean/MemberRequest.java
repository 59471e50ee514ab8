package com.tools.base.lib.bean;

/**
 * Membership query key: openid, userid and login platform for one app package and client platform.
 */
public class MemberRequest {
    public String appname;//：string {来源  字典表oc_appcodedic}
    public String packagename;//：String {包名}
    public String openid;//：string {唯一标识}
    public int loginplatform;//：int { 登录平台												0,qq															 1,微信															 2,游客}
    public String userid;//：string {唯一标识}
    public int platform;//：int {  平台0android1ios}

    public MemberRequest() {
    }

    public MemberRequest(String appname, String packagename, String openid, int loginplatform, String userid, int platform) {
        this.appname = appname;
        this.packagename = packagename;
        this.openid = openid;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.platform = platform;
    }
}
