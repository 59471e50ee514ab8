/*
 * Pairs ExportRepository with the AbsViewModel base, and adds nothing beyond its constructor.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.ExportRepository;
import com.tools.base.lib.base.AbsViewModel;

public class ExportViewModel extends AbsViewModel<ExportRepository> {
    public ExportViewModel(Application application) {
        super(application);
    }
}
