/* Stand-in for the Tencent QQ Open SDK (not served by any registry): holds the app id and the
 * session (token and openid). No QQ sign-in service is reachable, so login never opens an
 * authorisation screen: it reports a failure through IUiListener.onError on the main thread, and
 * no session ever becomes valid. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Error code reported when QQ sign-in cannot be reached. */
    public static final int ERROR_UNAVAILABLE = -6;

    private static boolean sPermissionGranted;

    private final QQToken mQQToken;

    private Tencent(String appId) {
        mQQToken = new QQToken(appId);
    }

    /** The user agreed to the SDK's privacy terms; model is the device model. */
    public static void setIsPermissionGranted(boolean granted, String model) {
        sPermissionGranted = granted;
    }

    /** authorities is the app's file provider, which the real SDK shares pictures through. */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /**
     * Hands an authorisation screen's result to listener. This stand-in opens no such screen, so
     * there is never a QQ result to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Starts a sign-in; without a reachable QQ service it fails on the main thread. */
    public void login(Activity activity, String scope, IUiListener listener) {
        final String message = sPermissionGranted ? "QQ sign-in is not available" : "QQ SDK permission not granted";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(new UiError(ERROR_UNAVAILABLE, message, null));
            }
        });
    }

    public void logout(Context context) {
        mQQToken.setAccessToken(null, null);
        mQQToken.setOpenId(null);
    }

    /** No session is ever established by this stand-in. */
    public boolean isSessionValid() {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mQQToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mQQToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mQQToken;
    }
}
