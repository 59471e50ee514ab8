/* Stand-in for the Huawei Audio Editor SDK's HistoryManager (SDK not served by any registry):
 * undo and redo of lane edits. Each split or removal is kept with the lane's state before and
 * after it; undo puts the earlier state back, redo the later one. Callbacks run on the calling
 * thread. */
package com.huawei.hms.audioeditor.sdk.history;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class HistoryManager {

    private static final HistoryManager INSTANCE = new HistoryManager();

    private final Deque<Step> undoSteps = new ArrayDeque<>();
    private final Deque<Step> redoSteps = new ArrayDeque<>();

    private static final class Step {
        final HAEAudioLane lane;
        final String name;
        final List<HAEAsset> before;
        final List<HAEAsset> after;

        Step(HAEAudioLane lane, String name, List<HAEAsset> before, List<HAEAsset> after) {
            this.lane = lane;
            this.name = name;
            this.before = before;
            this.after = after;
        }
    }

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    /** Reverts the last edit; onFailed when there is none. */
    public void undo(HistoryCallback callback) {
        Step step;
        synchronized (this) {
            step = undoSteps.pollLast();
            if (step != null) {
                step.lane.restore(step.before);
                redoSteps.addLast(step);
            }
        }
        report(step, callback);
    }

    /** Applies the last undone edit again; onFailed when there is none. */
    public void redo(HistoryCallback callback) {
        Step step;
        synchronized (this) {
            step = redoSteps.pollLast();
            if (step != null) {
                step.lane.restore(step.after);
                undoSteps.addLast(step);
            }
        }
        report(step, callback);
    }

    private static void report(Step step, HistoryCallback callback) {
        if (callback == null) {
            return;
        }
        if (step == null) {
            callback.onFailed();
        } else {
            callback.success(step.name);
        }
    }

    // ---- used by the stand-in's lane and editor (not SDK API) ----

    /** Records an edit; a new edit drops what could be redone. */
    public synchronized void record(HAEAudioLane lane, String name, List<HAEAsset> before, List<HAEAsset> after) {
        undoSteps.addLast(new Step(lane, name, before, after));
        redoSteps.clear();
    }

    /** Forgets every step (the editor was stopped). */
    public synchronized void clear() {
        undoSteps.clear();
        redoSteps.clear();
    }
}
