/*
 * View model for the cutting screen; it forwards saving, cache cleanup, multi-segment extraction
 * and sound-file loading to the inherited AuidoCutRepository instance mRepository. Every method
 * returns void, so the screen cannot read a result from these calls.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.ui.data.AuidoCutRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class AudioCutViewModel extends AbsViewModel<AuidoCutRepository> {
    public AudioCutViewModel(Application application) {
        super(application);
    }

    public void saveFile(String path,String outPutPath){
        mRepository.saveFile(path,outPutPath);
    }

    public void cleanCatch(String rootPath){
        mRepository.cleanCatch(rootPath);
    }

    /**
     * Cancels through the static ConvertMp3Utils helper rather than the repository, so it works
     * without going through this view model's repository.
     */
    public void stopCutAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }
    /**
     * The segment list and the chosen position reach the repository unchanged. Any range check on
     * position is left to the repository.
     */
    public void interceptMultAudio(String rootPath,List<AudioSegmentBean> list,  int position){
        mRepository.interceptMultAudio(rootPath,list,position);
    }

    public void loadSoundFile(AppCompatActivity activity, String path){
        mRepository.getSoundFile(activity,path);
    }

}
