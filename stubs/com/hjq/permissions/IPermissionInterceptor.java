/* Stand-in for XXPermissions (com.hjq.permissions, not served by any registry): hook that runs before the system request. */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    /**
     * Starts the request for the permissions not granted yet.
     */
    default void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, permissions, callback);
    }
}
