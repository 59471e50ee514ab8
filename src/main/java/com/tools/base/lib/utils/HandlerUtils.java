/*
 * Shares one Handler on the main Looper, so any thread can run code on the UI thread, either at
 * once or after a delay.
 */
package com.tools.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay is measured in uptime, so time spent in deep sleep is not counted.
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
