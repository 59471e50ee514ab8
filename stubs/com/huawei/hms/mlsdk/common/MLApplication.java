/* Stand-in for the Huawei ML Kit common library (com.huawei.hms:ml-computer-*, not served by
 * any registry here): the process-wide ML Kit settings. It keeps the context given to
 * initialize and the access token, and exposes them as a Bundle. */
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

public class MLApplication {

    private static final Object LOCK = new Object();
    private static MLApplication sInstance;

    private volatile Context mContext;
    private volatile String mAccessToken;

    private MLApplication() {
    }

    /** Keeps the application context and returns the shared instance. */
    public static MLApplication initialize(Context context) {
        MLApplication app = getInstance();
        app.mContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return app;
    }

    /** The shared instance; it exists (without a context) even before initialize. */
    public static MLApplication getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new MLApplication();
            }
            return sInstance;
        }
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * The settings as a Bundle: "packageName" (when initialized with a context) and
     * "accessToken" (when set).
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        Context context = mContext;
        if (context != null) {
            bundle.putString("packageName", context.getPackageName());
        }
        String token = mAccessToken;
        if (token != null) {
            bundle.putString("accessToken", token);
        }
        return bundle;
    }
}
