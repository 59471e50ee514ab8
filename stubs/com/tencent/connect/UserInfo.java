/* Stand-in for the Tencent QQ Open SDK (not served by any registry): asks QQ for the signed-in
 * user's profile. No QQ service is reachable, so the request fails through
 * IUiListener.onError on the main thread. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE, "QQ user info is not available", null));
            }
        });
    }
}
