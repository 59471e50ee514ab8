package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.data.AuidoConvertRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;

public class AudioConvertViewModel extends AbsViewModel<AuidoConvertRepository> {
    public AudioConvertViewModel(Application application) {
        super(application);
    }

    /**
     * 停止转换
     */
    public void stopConvertAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * 转化音频
     */
    public void convertAudio(AudioBean audioBean, String destPath, String title, String author, String extension, int quality){
        // Output is the source's getFileName result plus "." and extension in the audio folder. If
        // that file exists, "(n)" with the first free n goes before the dot, e.g. name.mp3 becomes name(1).mp3.
        String audioPath = SDCardUtils.getAduioPath()+ "/" +  FileUtils.getFileName(audioBean.filePath)+ "." + extension;
        File file = new File(audioPath);
        int index = 1;
        while(file.exists()){
            audioPath = SDCardUtils.getAduioPath()+ "/" +  FileUtils.getFileName(audioBean.filePath)+ "(" + index + ")" + "." + extension;
            file = new File(audioPath);
            index++;
        }
        // The computed audioPath is passed separately from destPath. Title, author and quality go
        // through unchanged.
        mRepository.convertAudio(destPath, title, author, audioPath, quality);
    }
}
