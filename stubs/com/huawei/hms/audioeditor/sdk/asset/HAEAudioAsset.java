/* Stand-in for the Huawei Audio Editor SDK's HAEAudioAsset (SDK not served by any registry): an
 * audio piece on a lane that can report its volume curve. The volumes are the real peaks of the
 * file, read from the thumbnail cache that WaveformManager builds with ffmpeg (or decoded on the
 * spot when that cache is missing). */
package com.huawei.hms.audioeditor.sdk.asset;

import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.internal.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HAEAudioAsset extends HAEAsset {

    private static final float MAX_VALUE = 32768f;

    private final CopyOnWriteArrayList<HAEAudioVolumeObject> audioList = new CopyOnWriteArrayList<>();

    public HAEAudioAsset(String path, long trimIn, long startTime, long endTime) {
        super(path, trimIn, startTime, endTime);
    }

    @Override
    public HAEAudioAsset copy() {
        HAEAudioAsset copy = new HAEAudioAsset(path, trimIn, startTime, endTime);
        copy.index = index;
        return copy;
    }

    /** The volume objects of the last updateVolumeObjects call. */
    public CopyOnWriteArrayList<HAEAudioVolumeObject> getAudioList() {
        return audioList;
    }

    /** Id of this asset's entry in the waveform thumbnail cache. */
    public String getThumbNailRequestId() {
        return path;
    }

    /**
     * Fills getAudioList() with one volume object per (interval x 10) ms between the timeline
     * times start and end (ms), each holding the peak of that stretch of the file, then calls
     * onAudioEnd. Runs on the calling thread.
     */
    public void updateVolumeObjects(String requestId, int interval, long start, long end,
                                    HAEAudioVolumeCallback callback) {
        short[] peaks = Media.cachedPeaks(requestId);
        if (peaks == null) {
            peaks = Media.decodePeaks(path);
            Media.putPeaks(path, peaks);
        }
        if (peaks == null) {
            if (callback != null) {
                callback.onAudioFail(1, "cannot decode " + path);
            }
            return;
        }
        long step = (long) Math.max(1, interval) * Media.PEAK_STEP_MS;
        start = Math.max(start, startTime);
        end = Math.min(end, endTime);
        List<HAEAudioVolumeObject> list = new ArrayList<>();
        for (long t = start; t < end; t += step) {
            long from = (trimIn + t - startTime) / Media.PEAK_STEP_MS;
            long to = Math.min((trimIn + Math.min(t + step, end) - startTime) / Media.PEAK_STEP_MS, peaks.length);
            int peak = 0;
            for (long i = from; i < Math.max(to, from + 1) && i < peaks.length; i++) {
                peak = Math.max(peak, peaks[(int) i]);
            }
            list.add(new HAEAudioVolumeObject(t, peak, MAX_VALUE));
        }
        audioList.clear();
        audioList.addAll(list);
        if (callback != null) {
            callback.onAudioEnd();
        }
    }
}
