/*
 * Wraps each Runnable in a new plain Thread and can start it at once.
 */
package com.tools.base.lib.utils;

public abstract class ThreadUtils {

    public static void startThread(Runnable r) {
        getThread(r).start();
    }

    public static Thread getThread(Runnable r) {
        return new Thread(r);
    }

}
