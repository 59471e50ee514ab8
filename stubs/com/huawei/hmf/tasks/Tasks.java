/* Stand-in for Huawei's hmf tasks library (com.huawei.hmf:tasks, not served by any registry):
 * runs a Callable on a background thread and returns its Task. */
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tasks {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "hmf-tasks");
        thread.setDaemon(true);
        return thread;
    });

    private Tasks() {
    }

    /** The task fails with whatever the callable throws (an Error is wrapped in an Exception). */
    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        BACKGROUND.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            } catch (Throwable t) {
                task.complete(null, new Exception(t));
            }
        });
        return task;
    }
}
