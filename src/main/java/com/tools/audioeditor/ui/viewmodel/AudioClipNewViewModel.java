/*
 * Passes waveform loading, range splitting, asset deletion and SDK release for the HAE audio
 * editor through to its repository. Each method adds nothing of its own.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.tools.audioeditor.ui.data.AuidoClipNewRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class AudioClipNewViewModel extends AbsViewModel<AuidoClipNewRepository> {
    public AudioClipNewViewModel(Application application) {
        super(application);
    }

    /**
     * 获取波形数据
     * */
    public void getWaveformData(Context context, String audioPath) {
        mRepository.getWaveformData(context, audioPath);
    }

    /**
     * 切割音频
     */
    public List<HAEAsset> splitAudio(long beginTime, long endTime){
        // beginTime and endTime are passed on as given; the returned list comes straight from the
        // repository.
        return mRepository.splitAudio(beginTime, endTime);
    }

    /**
     * 删除音频
     */
    public boolean deleteAudio(HAEAsset asset) {
        return mRepository.deleteAudio(asset);
    }

    /**
     * 释放SDK资源
     */
    public void release(){
        // Frees the repository's SDK resources.
        mRepository.release();
    }
}
