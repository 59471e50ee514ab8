/*
 * Reports a finished cut with the current marks, the selected piece and the location.
 */
package com.tools.audioeditor.ui.widget.waveform;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;

import java.util.List;

public interface WaveformCutListener {
    void onWaveformCut(List<HAEAsset> currentMarkMap, HAEAsset mSelectInfo, AudioLocationInfo currentLocation);
}
