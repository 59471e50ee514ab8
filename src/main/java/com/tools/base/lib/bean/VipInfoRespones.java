/*
 * Response of code, message and token carrying a list of VipInfoBean; data stays null until set.
 */
package com.tools.base.lib.bean;

import java.util.List;

public class VipInfoRespones {

    public int code;
    public String msg;
    public String token;
    public List<VipInfoBean> data;

    public VipInfoRespones() {
    }

    public VipInfoRespones(int code, String msg, String token, List<VipInfoBean> data) {
        this.code = code;
        this.msg = msg;
        this.token = token;
        this.data = data;
    }
}
