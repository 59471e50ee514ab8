/* Stand-in for the RxBus2 library (com.threshold:rxbus2, not served by any registry):
 * the thread a @RxSubscribe method is called on. The project only uses MAIN. */
package com.threshold.rxbus2.util;

public enum EventThread {
    /** The scheduler given to RxBus.setMainScheduler, else Android's main looper. */
    MAIN
}
