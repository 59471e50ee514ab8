/*
 * Holds a login result in public snake_case fields such as openid, access_token, pay_token and
 * expires_in; it has no methods or logic.
 */
package com.tools.audioeditor.bean;

public class QQLoginInfoBean {

    public int authority_cost;
    public int query_authority_cost;
    public String openid;
    public long expires_in;
    public String pay_token;
    public int ret;
    public String pf;
    public String msg;
    public int login_cost;
    public String access_token;
    public long expires_time;
    public String pfkey;
}
