/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the long tasks of this process, by local task id (kept in memory,
 * so a task is unknown after the app restarts). */
package com.huawei.hms.mlsdk.aft.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskStore {

    private static final Map<String, AftTask> TASKS = new ConcurrentHashMap<>();

    private TaskStore() {
    }

    /** The task, or null when the id is unknown. */
    public static AftTask getTask(String taskId) {
        return taskId == null ? null : TASKS.get(taskId);
    }

    /** Adds the task or replaces the stored one with the same id. */
    public static void updateTask(AftTask task) {
        if (task != null && task.getTaskId() != null) {
            TASKS.put(task.getTaskId(), task);
        }
    }
}
