/*
 * Creates the ViewModel in onCreate, before any view exists. Once the view is created, the
 * subclass hooks run in a fixed order: dataObserver registers its observers first, then
 * getRemoteData asks for data.
 */
package com.tools.base.lib.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tools.base.lib.ui.fragment.BaseFragment;
import com.tools.base.lib.utils.TUtil;

/**
 * 带ViewModel的Fragment基类，ViewModel的类型取自子类的泛型参数
 */
public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends BaseFragment {

    protected T mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<T> viewModelClass = TUtil.getInstance(this, 0);
        // requireActivity() throws if the fragment is not attached. The ViewModel is scoped to
        // this fragment, not to its activity.
        mViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(viewModelClass);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataObserver();
        getRemoteData();
    }

    protected void dataObserver() {
    }

    protected void getRemoteData() {
    }
}
