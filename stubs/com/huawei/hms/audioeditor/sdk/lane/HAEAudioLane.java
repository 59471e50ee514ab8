/* Stand-in for the Huawei Audio Editor SDK's HAEAudioLane (SDK not served by any registry): an
 * ordered row of audio assets on the timeline (times in ms). Splits and removals are recorded in
 * HistoryManager so that they can be undone and redone, under the two action names the callers
 * handle: "分割" (split) and "裁剪" (a piece cut out). */
package com.huawei.hms.audioeditor.sdk.lane;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioUtils;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HAEAudioLane {

    static final String ACTION_SPLIT = "分割";
    static final String ACTION_DELETE = "裁剪";

    private final List<HAEAsset> assets = Collections.synchronizedList(new ArrayList<>());
    private final List<HAEAsset> view = Collections.unmodifiableList(assets);

    /**
     * Places the whole file at startTime (ms). Returns null when the file has no readable
     * duration.
     */
    public HAEAudioAsset appendAudioAsset(String path, long startTime) {
        long duration = AudioUtils.getDurationTime(path) / 1000;
        if (duration <= 0) {
            return null;
        }
        HAEAudioAsset asset = new HAEAudioAsset(path, 0, Math.max(0, startTime), Math.max(0, startTime) + duration);
        synchronized (assets) {
            int at = 0;
            while (at < assets.size() && assets.get(at).getStartTime() <= asset.getStartTime()) {
                at++;
            }
            assets.add(at, asset);
            reindex();
        }
        return asset;
    }

    /** The lane's assets in timeline order. The list is live: it follows later edits. */
    public List<HAEAsset> getAssets() {
        return view;
    }

    /**
     * Removes the asset at index. With moveAfter the assets behind it move forward by its
     * duration, otherwise a gap stays.
     */
    public boolean removeAsset(int index, boolean moveAfter) {
        synchronized (assets) {
            if (index < 0 || index >= assets.size()) {
                return false;
            }
            List<HAEAsset> before = snapshot();
            HAEAsset removed = assets.remove(index);
            if (moveAfter) {
                long shift = removed.getDuration();
                for (int i = index; i < assets.size(); i++) {
                    HAEAsset a = assets.get(i);
                    a.place(a.getTrimIn(), a.getStartTime() - shift, a.getEndTime() - shift, i);
                }
            }
            reindex();
            HistoryManager.getInstance().record(this, ACTION_DELETE, before, snapshot());
            return true;
        }
    }

    /**
     * Cuts the asset at index in two, time ms after its start. The asset keeps the left part and a
     * new asset after it holds the rest. False when the index or time is out of range.
     */
    public boolean splitAsset(int index, long time) {
        synchronized (assets) {
            if (index < 0 || index >= assets.size()) {
                return false;
            }
            HAEAsset asset = assets.get(index);
            if (time <= 0 || time >= asset.getDuration()) {
                return false;
            }
            List<HAEAsset> before = snapshot();
            long cut = asset.getStartTime() + time;
            HAEAudioAsset right = new HAEAudioAsset(asset.getPath(), asset.getTrimIn() + time, cut, asset.getEndTime());
            asset.place(asset.getTrimIn(), asset.getStartTime(), cut, index);
            assets.add(index + 1, right);
            reindex();
            HistoryManager.getInstance().record(this, ACTION_SPLIT, before, snapshot());
            return true;
        }
    }

    // ---- used by the stand-in's history and renderer (not SDK API) ----

    /** Detached copies of the assets, in order. */
    public List<HAEAsset> snapshot() {
        synchronized (assets) {
            List<HAEAsset> copy = new ArrayList<>(assets.size());
            for (HAEAsset a : assets) {
                copy.add(a.copy());
            }
            return copy;
        }
    }

    /** Replaces the assets with copies of the given state. */
    public void restore(List<HAEAsset> state) {
        synchronized (assets) {
            assets.clear();
            for (HAEAsset a : state) {
                assets.add(a.copy());
            }
            reindex();
        }
    }

    private void reindex() {
        for (int i = 0; i < assets.size(); i++) {
            HAEAsset a = assets.get(i);
            a.place(a.getTrimIn(), a.getStartTime(), a.getEndTime(), i);
        }
    }
}
