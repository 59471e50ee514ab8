/* Stand-in for the Huawei Audio Editor SDK's HAETimeLine (SDK not served by any registry): the
 * editor's lanes and its play position. All times are in milliseconds; the timeline starts at 0
 * and ends with its last asset. */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HAETimeLine {

    private final List<HAEAudioLane> lanes = new CopyOnWriteArrayList<>();
    private volatile long currentTime;

    HAETimeLine() {
    }

    public HAEAudioLane appendAudioLane() {
        HAEAudioLane lane = new HAEAudioLane();
        lanes.add(lane);
        return lane;
    }

    public long getStartTime() {
        return 0;
    }

    public long getEndTime() {
        long end = 0;
        for (HAEAudioLane lane : lanes) {
            for (HAEAsset asset : lane.snapshot()) {
                end = Math.max(end, asset.getEndTime());
            }
        }
        return end;
    }

    /** The play position: where the last seek or playback left it. */
    public long getCurrentTime() {
        return currentTime;
    }

    void setCurrentTime(long time) {
        currentTime = time;
    }

    /** Copies of every lane's assets, in order. */
    List<List<HAEAsset>> snapshot() {
        List<List<HAEAsset>> result = new ArrayList<>();
        for (HAEAudioLane lane : lanes) {
            result.add(lane.snapshot());
        }
        return result;
    }
}
