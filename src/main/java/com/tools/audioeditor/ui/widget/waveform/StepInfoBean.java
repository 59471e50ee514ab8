package com.tools.audioeditor.ui.widget.waveform;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;

import java.util.List;

/**
 * One undo/redo record. Cut steps fill mSelectInfo and currentLocation, and delete steps fill
 * mDeleteAsset, mCurrentWaveData and mTotalTime (the wave and the time line's length before the
 * delete).
 */
public class StepInfoBean {
    public int stepType;
    public int stepIndex;
    public HAEAsset mSelectInfo;
    public HAEAsset mDeleteAsset;
    public List<HAEAudioVolumeObject> mCurrentWaveData;
    public float mTotalTime;
    public List<HAEAsset> mCurrentMarkMap;
    public AudioLocationInfo currentLocation;
    public long startTime;
    public long endTime;
}
