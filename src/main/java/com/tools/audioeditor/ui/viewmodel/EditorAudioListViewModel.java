/*
 * Attaches EditorAudioListRepository to the AbsViewModel base. It adds no members apart from the
 * constructor.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.EditorAudioListRepository;
import com.tools.base.lib.base.AbsViewModel;

public class EditorAudioListViewModel extends AbsViewModel<EditorAudioListRepository> {
    public EditorAudioListViewModel(Application application) {
        super(application);
    }
}
