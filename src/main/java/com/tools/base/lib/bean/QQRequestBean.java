package com.tools.base.lib.bean;

/**
 * Sign-in payload from QQ. openid and unionId come from the QQ result.
 */
public class QQRequestBean {

    public String appname;//：string {来源  字典表oc_appcodedic}
    public String packagename;//：String {包名}
    public String openid;//：string {唯一标识}
    public String unionId;//：string {qq返回}
    public int loginplatform;//：int { 登录平台												0,qq															 1,微信															 2,游客}
    public String headerurl;//：string {头像地址}
    public String username;//：string {用户名}
    public int gender;//：int { 性别0 男1 女}
    public String province;//：String { 省份}
    public String city;//：String { 城市}
    public String birth;//：string { 生日}
    public int platform;//：int {  平台0android1ios}
    public String versionname;//{ 应用版本名称}
    public String versioncode;//{ 应用版本号}
    public String phonemodel;//{手机型号}
    public String systemversion;//：string {系统版本}

    /**
     * The only constructor takes sixteen arguments in declaration order. Many are adjacent Strings
     * or ints, so a swapped pair compiles silently.
     */
    public QQRequestBean(String appname, String packagename, String openid, String unionId, int loginplatform, String headerurl, String username, int gender, String province, String city, String birth, int platform, String versionname, String versioncode, String phonemodel, String systemversion) {
        this.appname = appname;
        this.packagename = packagename;
        this.openid = openid;
        this.unionId = unionId;
        this.loginplatform = loginplatform;
        this.headerurl = headerurl;
        this.username = username;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.birth = birth;
        this.platform = platform;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
    }
}
