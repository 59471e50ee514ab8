/*
 * Creates the page's ViewModel during BaseActivity's initView(Bundle) step, then hands control to
 * the subclass's no-argument initView. It also records every LiveBus key the page subscribes to,
 * so those keys can be dropped from the bus when the activity is destroyed.
 */
package com.tools.base.lib.base;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.tools.base.lib.event.LiveBus;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.TUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带ViewModel的Activity基类，ViewModel的类型取自子类的泛型参数
 */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends BaseActivity {

    protected T mViewModel;
    private final List<Object> mEventKeys = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        Class<T> viewModelClass = TUtil.getInstance(this, 0);
        // The factory builds the ViewModel with the Application. ViewModelProvider, scoped to this
        // activity, returns the same instance across configuration changes, and mViewModel is
        // already set when initView() runs.
        mViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(viewModelClass);
        initView();
    }

    public abstract void initView();

    /**
     * 订阅仓库通过postData发出的事件，页面销毁时清除
     */
    protected <E> MutableLiveData<E> registerSubscriber(Object eventKey, Class<E> tClass) {
        mEventKeys.add(eventKey);
        return LiveBus.getDefault().subscribe(eventKey, tClass);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Object key : mEventKeys) {
            // Removing a key drops the bus entry itself, so every holder of that key loses it, not
            // only this page.
            LiveBus.getDefault().clear(key);
        }
        mEventKeys.clear();
    }
}
