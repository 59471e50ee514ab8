/*
 * Stores an access token, its lifetime in seconds and its request time, which isValid combines.
 */
package com.tools.base.lib.bean;

import java.io.Serializable;

public class HuaWeiTokenBean implements Serializable {
    public String access_token;
    public int expires_in;
    public String token_type;

    public long requestTime;//华为token请求的时间

    /**
     * Valid until requestTime + expires_in*1000 + 60000 ms: a token with expires_in 3600 requested
     * at T stays valid until T + 3,660,000. The 1000L keeps the product in long arithmetic.
     */
    public boolean isValid() {
        // 过期时间之后仍留一分钟的余量
        if (System.currentTimeMillis() < (expires_in * 1000L + requestTime) + 1000 * 60) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "HuaWeiTokenBean{" +
                "access_token='" + access_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", token_type='" + token_type + '\'' +
                ", requestTime='" + requestTime + '\'' +
                '}';
    }
}
