/* Stand-in for the RxBus2 library (com.threshold:rxbus2, not served by any registry):
 * an event bus on RxJava 2. register(obj) collects obj's public (also inherited) methods
 * annotated with @RxSubscribe that take one parameter; post(event) calls each such method
 * whose parameter type accepts the event, on the scheduler named by the annotation. */
package com.threshold.rxbus2;

import android.util.Log;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxBus {

    private static final String TAG = "RxBus";

    private static volatile Scheduler sMainScheduler;

    private static volatile RxBus sDefault;

    /** Registered object -> its receivers. Keyed by identity; guarded by itself. */
    private final Map<Object, List<Receiver>> mReceivers = new IdentityHashMap<>();

    /** Sets the scheduler used for EventThread.MAIN. */
    public static void setMainScheduler(Scheduler scheduler) {
        sMainScheduler = scheduler;
    }

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    /** Registers the @RxSubscribe methods of subscriber. Registering twice has no extra effect. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Receiver> receivers = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isBridge() || method.isSynthetic()) {
                continue;
            }
            RxSubscribe annotation = method.getAnnotation(RxSubscribe.class);
            if (annotation == null || method.getParameterTypes().length != 1) {
                continue;
            }
            try {
                // A public method of a non-public class still needs this to be invoked.
                method.setAccessible(true);
            } catch (RuntimeException ignored) {
            }
            receivers.add(new Receiver(subscriber, method,
                    boxed(method.getParameterTypes()[0]), annotation.observeOnThread()));
        }
        synchronized (mReceivers) {
            if (!mReceivers.containsKey(subscriber)) {
                mReceivers.put(subscriber, Collections.unmodifiableList(receivers));
            }
        }
    }

    /** Stops all delivery to subscriber, including events posted but not yet delivered. */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mReceivers) {
            mReceivers.remove(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        if (subscriber == null) {
            return false;
        }
        synchronized (mReceivers) {
            return mReceivers.containsKey(subscriber);
        }
    }

    /**
     * Delivers event to every registered receiver whose parameter type is assignable from the
     * event's class. Delivery is always asynchronous, on the receiver's scheduler. A null event
     * is dropped.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Receiver> targets = new ArrayList<>();
        synchronized (mReceivers) {
            for (List<Receiver> list : mReceivers.values()) {
                for (Receiver receiver : list) {
                    if (receiver.eventType.isInstance(event)) {
                        targets.add(receiver);
                    }
                }
            }
        }
        for (Receiver receiver : targets) {
            schedulerFor(receiver.thread).scheduleDirect(() -> deliver(receiver, event));
        }
    }

    private void deliver(Receiver receiver, Object event) {
        synchronized (mReceivers) {
            List<Receiver> current = mReceivers.get(receiver.target);
            // Unregistered (or unregistered and registered again) since the post.
            if (current == null || !current.contains(receiver)) {
                return;
            }
        }
        try {
            receiver.method.invoke(receiver.target, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Subscriber " + receiver.method + " threw", e.getCause());
        } catch (Throwable t) {
            Log.e(TAG, "Could not call subscriber " + receiver.method, t);
        }
    }

    private static Scheduler schedulerFor(EventThread thread) {
        // MAIN is the only thread the annotation offers.
        Scheduler main = sMainScheduler;
        return main != null ? main : AndroidSchedulers.mainThread();
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static final class Receiver {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final EventThread thread;

        Receiver(Object target, Method method, Class<?> eventType, EventThread thread) {
            this.target = target;
            this.method = method;
            this.eventType = eventType;
            this.thread = thread;
        }
    }
}
