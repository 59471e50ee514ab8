/*
 * Repository over the shared audio editor helper singleton: each method forwards to it, so editor,
 * timeline and asset list are the same objects the helper holds. Splitting, deleting, waveform
 * loading and release all act on that shared state.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.tools.audioeditor.ui.widget.waveform.HuaweiAudioEditorHelper;
import com.tools.base.lib.base.AbsRepository;

import java.util.List;

public class AuidoClipNewRepository extends AbsRepository {

    public HuaweiAudioEditor getEditor() {
        return HuaweiAudioEditorHelper.getInstance().getEditor();
    }

    public HAETimeLine getTimeLine() {
        return HuaweiAudioEditorHelper.getInstance().getTimeLine();
    }

    public List<HAEAsset> getCurrentHEAAssetList() {
        return HuaweiAudioEditorHelper.getInstance().getCurrentHEAAssetList();
    }

    public List<HAEAsset> splitAudio(long start, long end) {
        return HuaweiAudioEditorHelper.getInstance().splitAudio(start, end);
    }

    public boolean deleteAudio(HAEAsset recAsset) {
        return HuaweiAudioEditorHelper.getInstance().deleteAudio(recAsset);
    }

    public void getWaveformData(Context context, String recordPath) {
        // Initializes the helper with the recording path, then requests waveform data for that
        // same path from the same singleton.
        HuaweiAudioEditorHelper.getInstance().initialize(recordPath);
        HuaweiAudioEditorHelper.getInstance().getWaveformData(context, recordPath);
    }

    public void release() {
        HuaweiAudioEditorHelper.getInstance().release();
    }
}
