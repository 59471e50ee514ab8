/* Stand-in for the Huawei Audio Editor SDK's IWaveFormCallback (SDK not served by any registry):
 * progress (0..100) of WaveformManager.generateWaveThumbnailCache. */
package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

public interface IWaveFormCallback {

    void onProgress(int progress);
}
