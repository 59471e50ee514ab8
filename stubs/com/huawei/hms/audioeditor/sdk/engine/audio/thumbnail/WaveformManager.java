/* Stand-in for the Huawei Audio Editor SDK's WaveformManager (SDK not served by any registry):
 * builds the waveform thumbnail cache of audio files. Each file is decoded with Debian's ffmpeg to
 * mono 16-bit PCM and the peak of every 10 ms is kept in memory; HAEAudioAsset reads its volume
 * curve from there. */
package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import com.huawei.hms.audioeditor.sdk.internal.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class WaveformManager {

    private static final WaveformManager INSTANCE = new WaveformManager();

    public static WaveformManager getInstance() {
        return INSTANCE;
    }

    /** True when the file exists and ffprobe finds an audio stream in it. */
    public boolean isValidAudio(String path) {
        return Media.hasAudio(path);
    }

    /**
     * Decodes the files one after the other on a new thread. After each file the latch counts
     * down once and then callback.onProgress reports the share done, so the last report (100)
     * comes after the latch has reached zero. A file that cannot be decoded counts down too; its
     * volume request fails later.
     */
    public void generateWaveThumbnailCache(List<String> paths, CountDownLatch latch, IWaveFormCallback callback) {
        final List<String> files = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        Thread thread = new Thread(() -> {
            if (files.isEmpty() && callback != null) {
                callback.onProgress(100);
            }
            for (int i = 0; i < files.size(); i++) {
                String path = files.get(i);
                if (Media.cachedPeaks(path) == null) {
                    Media.putPeaks(path, Media.decodePeaks(path));
                }
                if (latch != null) {
                    latch.countDown();
                }
                if (callback != null) {
                    callback.onProgress((i + 1) * 100 / files.size());
                }
            }
        }, "hae-waveform");
        thread.start();
    }

    /** Drops the cached peaks of the files. */
    public void cleanWaveThumbnailCache(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            Media.removePeaks(path);
        }
    }
}
