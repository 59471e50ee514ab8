/*
 * Holds a user profile in public snake_case fields: nickname, gender, city, province, year, vip
 * and level values, and several figureurl image addresses. Every field is a String except
 * gender_type and ret, which are ints.
 */
package com.tools.audioeditor.bean;

public class QQUserInfoBean {

    public String is_lost;
    public String nickname;
    public String gender;
    public int gender_type;
    public String yellow_vip_level;
    public String is_yellow_vip;
    public String constellation;
    public String figureurl;
    public String vip;
    public String level;
    public String figureurl_qq_2;
    public String figureurl_qq_1;
    public String is_yellow_year_vip;
    public String msg;
    public String city;
    public String figureurl_2;
    public String province;
    public String figureurl_qq;
    public String figureurl_1;
    public String openid;
    public int ret;
    public String figureurl_type;
    public String year;
}
