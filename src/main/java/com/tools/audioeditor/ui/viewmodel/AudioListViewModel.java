/*
 * Binds AudioListRepository to the AbsViewModel base; it declares no methods of its own beyond the
 * constructor.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.AudioListRepository;
import com.tools.base.lib.base.AbsViewModel;

public class AudioListViewModel extends AbsViewModel<AudioListRepository> {
    public AudioListViewModel(Application application) {
        super(application);
    }

}
