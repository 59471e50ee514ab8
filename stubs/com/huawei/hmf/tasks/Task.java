/* Stand-in for Huawei's hmf tasks library (com.huawei.hmf:tasks, not served by any registry): the
 * outcome of work that finishes later. Listeners run on the Android main thread, also when they
 * are added after the task has already completed. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            MAIN.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    /** Completes the task once and hands the outcome to the listeners added so far. */
    void complete(TResult value, Exception error) {
        List<OnSuccessListener<TResult>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            if (complete) {
                return;
            }
            result = value;
            exception = error;
            complete = true;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (error == null) {
            for (OnSuccessListener<TResult> listener : successes) {
                MAIN.post(() -> listener.onSuccess(value));
            }
        } else {
            for (OnFailureListener listener : failures) {
                MAIN.post(() -> listener.onFailure(error));
            }
        }
    }
}
