/*
 * View model for the merge screen; it builds the merged file's full path and hands the list to
 * AuidoMergeRepository. Cancelling goes through the static ConvertMp3Utils helper.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.data.AuidoMergeRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.SDCardUtils;

import java.util.List;

public class AudioMergeViewModel extends AbsViewModel<AuidoMergeRepository> {
    public AudioMergeViewModel(Application application) {
        super(application);
    }



    public void stopMergeAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * The list order is passed unchanged to the repository.
     */
    public void audioMerge(List<AudioBean> list, String mergeName){
        // The bare name becomes a path under SDCardUtils.getAduioPath(). For example, "mix.mp3"
        // turns into that directory, then "/", then "mix.mp3".
        mergeName = SDCardUtils.getAduioPath()+ "/" + mergeName;
        mRepository.audioMerge(list,mergeName);
    }

}
