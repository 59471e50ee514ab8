/*
 * Plugs into XXPermissions as an interceptor. Before the system permission request, it shows an
 * AlertDialog with the given message. Only OK continues to the library's default request; the
 * cancel button, or cancelling the dialog with Back or an outside touch, reports the permissions
 * as denied.
 */
package com.tools.base.lib.permissions;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 申请权限前先弹框说明用途，同意后再申请
 */
public class PermissionInterceptor implements IPermissionInterceptor {
    private final String mMessage;

    public PermissionInterceptor(String message) {
        mMessage = message;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> IPermissionInterceptor.super.launchPermissionRequest(activity, permissions, callback))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> denyRequest(permissions, callback))
                .setOnCancelListener(dialog -> denyRequest(permissions, callback))
                .show();
    }

    private static void denyRequest(List<String> permissions, OnPermissionCallback callback) {
        if (callback != null) {
            // The false flag reports the denial as not permanent, because the system request was
            // never shown.
            callback.onDenied(permissions, false);
        }
    }
}
