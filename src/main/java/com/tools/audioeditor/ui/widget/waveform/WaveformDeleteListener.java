/*
 * Reports a finished delete with the current marks, the wave data and the piece that was selected.
 */
package com.tools.audioeditor.ui.widget.waveform;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;

import java.util.List;

public interface WaveformDeleteListener {
    void onWaveformDelete(List<HAEAsset> currentMarkMap, List<HAEAudioVolumeObject> currentWaveData, HAEAsset mSelectInfo);
}
