/*
 * Base AndroidViewModel that builds its repository of type T through TUtil.getNewInstance with
 * index 0. It calls the repository's unDisposable when the view model is cleared.
 */
package com.tools.base.lib.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.tools.base.lib.utils.TUtil;

public class AbsViewModel<T extends AbsRepository> extends AndroidViewModel {

    public T mRepository;

    public AbsViewModel(Application application) {
        super(application);
        // Because of erasure this cast is unchecked, so a wrong type only fails later when
        // mRepository is used as T.
        mRepository = (T) TUtil.getNewInstance(this, 0);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRepository != null) {
            mRepository.unDisposable();
        }
    }
}
