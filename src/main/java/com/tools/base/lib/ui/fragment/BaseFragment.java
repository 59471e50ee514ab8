/*
 * Inflates the subclass's layout and wraps the root view in a LoadManager whose refresh action
 * calls onStateRefresh. It can also register the fragment with RxBus, and then lets the subclass
 * bind its views in initView. The layout is inflated without attaching it to the container, as
 * Fragment requires, and any RxBus registration is undone in onDestroy.
 */
package com.tools.base.lib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.threshold.rxbus2.RxBus;
import com.tqzhang.stateview.core.LoadManager;

/**
 * Fragment基类：加载getLayoutRes()布局后调用initView
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected LoadManager loadManager;
    protected View mRootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assigned again on every attach and never cleared on detach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        loadManager = new LoadManager.Builder().setViewParams(mRootView)
                .setListener(view -> onStateRefresh())
                .build();
        // isRegistered prevents a second registration when onCreateView runs again for the same
        // instance, for example when the fragment returns from the back stack.
        if (getRegisterRxBus() && !RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        initView(mRootView);
        return mRootView;
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(View view);

    /**
     * 是否注册RxBus事件，默认不注册
     */
    protected boolean getRegisterRxBus() {
        return false;
    }

    protected void onStateRefresh() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy, not onDestroyView, so the fragment keeps receiving
        // events while its view is gone. getRegisterRxBus must give the same answer here as it did
        // at registration.
        if (getRegisterRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }
}
