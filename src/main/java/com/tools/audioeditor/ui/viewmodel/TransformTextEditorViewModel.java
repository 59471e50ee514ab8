package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.TransformTextEditorRepository;
import com.tools.base.lib.base.AbsViewModel;

public class TransformTextEditorViewModel extends AbsViewModel<TransformTextEditorRepository> {
    public TransformTextEditorViewModel(Application application) {
        super(application);
    }
}
