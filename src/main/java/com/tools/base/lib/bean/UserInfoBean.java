/*
 * Serializable profile of a user, holding identity, login platform, profile details, membership
 * window and remaining counts, mostly as strings. isVip decides membership from vipstarttime and
 * vipendtime, and VIP_FOREVER_TIME, declared here, is the end-time marker that both this class and
 * MemberInfoBean treat as membership that never ends.
 */
package com.tools.base.lib.bean;

import android.text.TextUtils;

import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.TimeUtils;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after fields are added;
     * changing it makes previously stored objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    /**
     * Compared as an exact string with vipendtime; any other spelling of the same date goes
     * through the normal date comparison instead.
     */
    public static final String VIP_FOREVER_TIME = "9999-12-31";

    /*	： string {用户id}*/
    public String userid;
    /*：string {唯一标识}*/
    public String openid;
    /*: string {设备机器码} */
    public String clientid;
    /* ：string {用户名}*/
    public String username;
    /*：string {头像地址}*/
    public String headerurl;
    /*：string { 性别0 男1 女}*/
    public String gender;
    /*：string  { 登录平台	0,qq1,微信2,游客}*/
    public String loginplatform;
    /*：String { 省份}*/
    public String province;
    /*：String { 城市}*/
    public String city;
    /*：string {生日}*/
    public String birth;
    /*：string {  平台0android1ios}*/
    public String platform;
    /*: ? string  {会员开始时间}*/
    public String vipstarttime;
    /*：? string  {会员结束时间}*/
    public String vipendtime;
    /*: long   {可转化次数}*/
    public long viptransformtime;

    /* : long   {充值卡时间}*/
    public long rechargecardtime;
    /*? string   {充值卡结束时间}*/
    public String rechargecardvalidtime;

    /**
     * Filled by the last constructor argument.
     */
    public String unionId;

    /**
     * Leaves all strings null and counts 0, so isVip on such an instance returns false.
     */
    public UserInfoBean() {
    }

    /**
     * Arguments follow field order with unionId last; gender, loginplatform and platform are
     * strings here, though other beans use ints for the same codes.
     */
    public UserInfoBean(String userid, String openid, String clientid, String username, String headerurl, String gender, String loginplatform, String province, String city, String birth, String platform, String vipstarttime, String vipendtime, long viptransformtime, long rechargecardtime, String rechargecardvalidtime, String unionId) {
        this.userid = userid;
        this.openid = openid;
        this.clientid = clientid;
        this.username = username;
        this.headerurl = headerurl;
        this.gender = gender;
        this.loginplatform = loginplatform;
        this.province = province;
        this.city = city;
        this.birth = birth;
        this.platform = platform;
        this.vipstarttime = vipstarttime;
        this.vipendtime = vipendtime;
        this.viptransformtime = viptransformtime;
        this.rechargecardtime = rechargecardtime;
        this.rechargecardvalidtime = rechargecardvalidtime;
        this.unionId = unionId;
    }

    /**
     * Checks in order: an empty or null vipstarttime gives false; a vipendtime exactly equal to
     * VIP_FOREVER_TIME gives true without a date lookup; otherwise the reference date is
     * SettingUtils.getNetworkDate, or TimeUtils.getCurrentTime when that is empty, and the result
     * is TimeUtils.after(vipendtime, reference). For example, a non-empty vipstarttime with
     * vipendtime "9999-12-31" returns true at once.
     */
    public boolean isVip() {
        boolean flag = false;
        if (!TextUtils.isEmpty(vipstarttime)) {
            if (TextUtils.equals(vipendtime, VIP_FOREVER_TIME))
                return true;
            String networkDate = SettingUtils.getNetworkDate();
            if(TextUtils.isEmpty(networkDate))
                networkDate = TimeUtils.getCurrentTime();
            flag = TimeUtils.after(vipendtime,networkDate);
        }
        return flag;
    }

    /**
     * Prints every field, including unionId, quoting the string ones.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userid='" + userid + '\'' +
                ", openid='" + openid + '\'' +
                ", clientid='" + clientid + '\'' +
                ", username='" + username + '\'' +
                ", headerurl='" + headerurl + '\'' +
                ", gender='" + gender + '\'' +
                ", loginplatform='" + loginplatform + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", birth='" + birth + '\'' +
                ", platform='" + platform + '\'' +
                ", vipstarttime='" + vipstarttime + '\'' +
                ", vipendtime='" + vipendtime + '\'' +
                ", viptransformtime=" + viptransformtime +
                ", rechargecardtime=" + rechargecardtime +
                ", rechargecardvalidtime='" + rechargecardvalidtime + '\'' +
                ", unionId='" + unionId + '\'' +
                '}';
    }
}
