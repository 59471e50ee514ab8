/*
 * Guesses whether the app runs in an emulator by matching Build fields against emulator markers,
 * and reports the result synchronously to the listener.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Build;

/**
 * 简单的模拟器检测
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private EmulatorDetector() {
    }

    /**
     * The context is not used, and each call returns a new detector.
     */
    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public void detectSimple(OnEmulatorDetectorListener listener) {
        // A match on any one marker counts as an emulator. A build whose strings avoid all of
        // these markers is reported as a device.
        boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        if (listener != null) {
            listener.onResult(isEmulator);
        }
    }
}
