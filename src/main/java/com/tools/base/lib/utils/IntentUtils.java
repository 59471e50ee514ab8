/*
 * Thin wrappers that launch activities by class, optionally with one Bundle extra or with
 * FLAG_ACTIVITY_NEW_TASK, and that open the system input-method settings or the keyboard picker.
 * Every launch builds its Intent through getIntent, so the target is always an explicit component
 * in the caller's Context.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

public class IntentUtils {
    public static void startInputSettingActivty(Context activity) {
        Intent intent = new Intent();
        // Opens the system input-method settings screen by its action string.
        intent.setAction("android.settings.INPUT_METHOD_SETTINGS");

        activity.startActivity(intent);
    }

    public static void showInputMethodPicker(Context activity) {
        InputMethodManager imeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The picker is shown only when the input method service is available.
        if (null != imeManager) {
            imeManager.showInputMethodPicker();
        }
    }

    public static <T> void startActivity(Context activity, Class<T> cls) {
        activity.startActivity(getIntent(activity, cls));
    }

    public static <T> void startActivity(Context activity, Class<T> cls, Bundle params, String key) {
        // The whole Bundle is stored as a single extra under key, so the receiver reads it back
        // with getBundleExtra(key).
        activity.startActivity(getIntent(activity, cls).putExtra(key, params));
    }

    public static <T> void startActivityRorNewTask(Context activity, Class<T> cls) {
        Intent intent = getIntent(activity, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as the application or a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static <T> void startActivityRorNewTask(Context activity, Class<T> cls, Bundle params, String key) {
        Intent intent = getIntent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent.putExtra(key, params));
    }

    public static <T> Intent getIntent(Context context, Class<T> cls) {
        return new Intent(context, cls);
    }
}
