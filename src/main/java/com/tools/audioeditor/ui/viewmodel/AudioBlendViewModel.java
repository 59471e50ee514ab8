/*
 * Forwards a request to mix two audio files into one output to the blend repository.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoBlendRepository;
import com.tools.base.lib.base.AbsViewModel;

public class AudioBlendViewModel extends AbsViewModel<AuidoBlendRepository> {
    private AudioPlayer mAudioPlayer;
    public AudioBlendViewModel(Application application) {
        super(application);
    }

    /**
     * 混合音频
     * */
    public void blendAudio(String inputPath1, String inputPath2, String outputPath, int mixRatio) {
        // mixRatio and all three paths are passed on unchanged.
        mRepository.blendAudio(inputPath1, inputPath2, outputPath, mixRatio);
    }
}
