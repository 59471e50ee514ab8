/*
 * Holds the audio-to-text repository for its screen; it adds no methods of its own.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.AudioConvertToTxtRepository;
import com.tools.base.lib.base.AbsViewModel;

public class AudioConvertToTxtViewModel extends AbsViewModel<AudioConvertToTxtRepository> {
    public AudioConvertToTxtViewModel(Application application) {
        super(application);
    }
}
