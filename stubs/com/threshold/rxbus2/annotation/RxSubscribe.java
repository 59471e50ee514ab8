/* Stand-in for the RxBus2 library (com.threshold:rxbus2, not served by any registry):
 * marks a public one-argument method as an event receiver for RxBus. */
package com.threshold.rxbus2.annotation;

import com.threshold.rxbus2.util.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    /** Thread the method is called on. */
    EventThread observeOnThread() default EventThread.MAIN;
}
