/*
 * Audio picker view model that passes a context and a keyword through to SelectAudioRepository's
 * getAduoList.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import com.tools.audioeditor.ui.data.SelectAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

public class SelectAudioViewModel extends AbsViewModel<SelectAudioRepository> {
    public SelectAudioViewModel(Application application) {
        super(application);
    }

    public void getAudioList(Context context,String keyword){
        mRepository.getAduoList(context,keyword);
    }
}
