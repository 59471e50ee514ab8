/*
 * Wraps XXPermissions for checking permissions, requesting them and opening the settings page, and
 * picks the media permission set for the running Android version. It also stores in
 * SharedPreferences, through BaseApplication, whether the media, recorder and manage-storage
 * permissions have been asked for. The request methods do not write these flags; callers set them
 * through the setters and read them back to tell a first request from a later one.
 */
package com.tools.base.lib.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.SharedPreferencesUtils;

/**
 * 权限申请，并记录是否申请过（申请过且被永久拒绝时引导到设置页）
 */
public class PermissionsUtils {
    /**
     * These are the preference keys for the requested flags. Renaming one makes every stored flag
     * read as its default, false.
     */
    private static final String KEY_REQUESTED_MEDIA = "requested_media_permission";
    private static final String KEY_REQUESTED_RECORDER = "requested_recorder_permission";
    private static final String KEY_REQUESTED_MANAGE_STORAGE = "requested_manage_storage_permission";

    public static String[] getMediaPermissions() {
        // 33 is Android 13, where read access to shared storage is split into READ_MEDIA_IMAGES,
        // READ_MEDIA_VIDEO and READ_MEDIA_AUDIO. Older versions get the two external storage
        // permissions instead.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    public static boolean hasMediaPermission(Context context) {
        // Every permission in the array has to be granted for this to return true.
        return hasPermission(context, getMediaPermissions());
    }

    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        return XXPermissions.isPermanentDenied(activity, permissions);
    }

    public static void requestPermission(Context context, OnPermissionCallback callback, String... permissions) {
        requestPermission(context, callback, (IPermissionInterceptor) null, permissions);
    }

    public static void requestPermission(Context context, OnPermissionCallback callback, IPermissionInterceptor interceptor, String... permissions) {
        // The request is asynchronous, and its outcome arrives through callback.
        XXPermissions.with(context).permission(permissions).interceptor(interceptor).request(callback);
    }

    public static void requestMediaPermission(Context context, OnPermissionCallback callback) {
        requestPermission(context, callback, getMediaPermissions());
    }

    /**
     * Opens the system settings page for these permissions. This is the route left once
     * isPermanentDenied reports true.
     */
    public static void startPermissionActivity(Context context, String... permissions) {
        XXPermissions.startPermissionActivity(context, permissions);
    }

    public static boolean isRequestedMediaPermission() {
        // The stored value is unboxed to boolean. false is the default passed in for when nothing
        // has been written yet.
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), KEY_REQUESTED_MEDIA, false);
    }

    public static void setIsRequestedMediaPermission(boolean requested) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), KEY_REQUESTED_MEDIA, requested);
    }

    public static boolean isRequestedRecorderPermission() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), KEY_REQUESTED_RECORDER, false);
    }

    public static void setRequestedRecorderPermission(boolean requested) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), KEY_REQUESTED_RECORDER, requested);
    }

    public static boolean isRequestedManageStoragePermission() {
        return (boolean) SharedPreferencesUtils.get(BaseApplication.getInstance(), KEY_REQUESTED_MANAGE_STORAGE, false);
    }

    public static void setRequestedManageStoragePermission(boolean requested) {
        SharedPreferencesUtils.put(BaseApplication.getInstance(), KEY_REQUESTED_MANAGE_STORAGE, requested);
    }
}
