/* Stand-in for the Huawei Audio Editor SDK's HAEApplication (SDK not served by any registry): holds
 * the API key and access token that the app hands to the SDK. The stand-in's ffmpeg engine needs
 * no cloud sign-in, so the values are only kept. */
package com.huawei.hms.audioeditor.common.agc;

public class HAEApplication {

    private static final HAEApplication INSTANCE = new HAEApplication();

    private volatile String apiKey;
    private volatile String accessToken;

    public static HAEApplication getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
