/* Stand-in for the Tencent QQ Open SDK (not served by any registry): the app id, access token
 * and openid of a QQ session. */
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mAccessToken;
    private String mExpiresIn;
    private String mOpenId;

    public QQToken(String appId) {
        mAppId = appId;
    }

    /** expiresIn is the token lifetime in seconds, as text. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
