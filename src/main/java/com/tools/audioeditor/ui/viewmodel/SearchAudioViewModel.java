/*
 * Search screen view model offering a deep scan, which needs an AppCompatActivity, and a plain
 * audio list, which needs only a Context. Both go to SearchAudioRepository.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.ui.data.SearchAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

public class SearchAudioViewModel extends AbsViewModel<SearchAudioRepository> {
    public SearchAudioViewModel(Application application) {
        super(application);
    }

    public void getDeepScanAudioList(AppCompatActivity activity){
        mRepository.getDeepScanAudioList(activity);
    }

    /**
     * Calls the repository's getAduoList, spelled that way.
     */
    public void getAudioList(Context context){
        mRepository.getAduoList(context);
    }
}
