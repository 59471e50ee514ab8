/*
 * Response of code, message and token with a list of TransformCardBean entries; it repeats
 * BaseRespones' fields instead of extending it, and data is null until set.
 */
package com.tools.base.lib.bean;

import java.util.List;

public class TransformCardResponse {


    /**
     * code :
     * msg :
     * data : [{"productid":"","productname":"","presentprice":"","originalprice":""}]
     * token :
     */

    public int code;
    public String msg;
    public String token;
    public List<TransformCardBean> data;

    public TransformCardResponse() {
    }

    public TransformCardResponse(int code, String msg, String token, List<TransformCardBean> data) {
        this.code = code;
        this.msg = msg;
        this.token = token;
        this.data = data;
    }
}
