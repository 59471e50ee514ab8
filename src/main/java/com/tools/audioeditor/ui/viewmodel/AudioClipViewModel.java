/*
 * Hands audio trimming and sound-file loading to the clip repository, and cancels a running trim
 * through ConvertMp3Utils. Trimmed output is written inside the app's audio folder.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;
import com.tools.audioeditor.ui.data.AuidoClipRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;

public class AudioClipViewModel extends AbsViewModel<AuidoClipRepository> {
    public AudioClipViewModel(Application application) {
        super(application);
    }

    /**
     * 裁切音频
     * @param srcPath
     * @param beginTime
     * @param endTime
     * @param localPath
     */
    public void interceptAudio(String srcPath, String beginTime, String endTime, String localPath){
        // beginTime and endTime are strings passed on unchanged; the output is the audio folder
        // plus "/" and localPath.
        String audioPath = SDCardUtils.getAduioPath()+ "/" + localPath;
        mRepository.interceptAudio(srcPath, beginTime, endTime, audioPath);
    }

    /**
     * 停止裁切
     */
    public void stopCutAudio(){
        // Cancels through ConvertMp3Utils.cancelSeparateAudio.
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * 加载文件
     * @param file
     * @param progressListener
     */
    public SoundFile loadSoundFile(File file, SoundFile.ProgressListener progressListener){
        // The progress listener is given to the repository, which returns the loaded SoundFile.
        return mRepository.loadSoundFile(file, progressListener);
    }
}
