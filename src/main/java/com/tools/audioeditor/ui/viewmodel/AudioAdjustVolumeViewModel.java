/*
 * Passes playback, volume-change and cancel requests from the UI to the volume repository. The
 * only work done here is building the output path inside the app's audio folder.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;
import com.tools.audioeditor.ui.data.AuidoAdjustVolumeRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.SDCardUtils;

public class AudioAdjustVolumeViewModel extends AbsViewModel<AuidoAdjustVolumeRepository> {
    public AudioAdjustVolumeViewModel(Application application) {
        super(application);
    }

    /**
     * 音频播放
     * @param audioPath
     */
    public void playMusic(String audioPath, VideoView videoPlayer, Context context, VideoView.OnStateChangeListener onStateChangeListener){
        // Playback runs on the caller's VideoView, with state changes reported to the given
        // listener.
        mRepository.playMusic(audioPath, videoPlayer, context, onStateChangeListener);
    }

    /**
     * 调整音量
     * @param srcPath
     * @param volume
     * @param localPath
     */
    public void adjustVolumeAudio(String srcPath, int volume, String localPath){
        // The output path is the audio folder, "/", and localPath; volume is passed on unchanged.
        String audioPath = SDCardUtils.getAduioPath()+ "/" + localPath;
        mRepository.adjustVolumeAudio(srcPath, volume, audioPath);
    }

    /**
     * 停止裁切
     */
    public void stopCutAudio(){
        // Cancels through ConvertMp3Utils.cancelSeparateAudio.
        ConvertMp3Utils.cancelSeparateAudio();
    }
}
