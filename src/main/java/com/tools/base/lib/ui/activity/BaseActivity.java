/*
 * Base for screens that build their UI in a fixed order during onCreate: set the layout a subclass
 * names, build a LoadManager for the activity whose listener calls onStateRefresh, register with
 * ViewManager, create the disposable container, optionally join RxBus and style the system bars,
 * then hand over to initView. onResume and onPause report to UmengUtils, and onDestroy disposes
 * tracked subscriptions, removes the activity from ViewManager and leaves RxBus.
 */
package com.tools.base.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.threshold.rxbus2.RxBus;
import com.tools.base.lib.R;
import com.tools.base.lib.app.ViewManager;
import com.tools.base.lib.utils.UmengUtils;
import com.tqzhang.stateview.core.LoadManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    protected LoadManager loadManager;
    /**
     * Created in init before initView runs, so subclasses may add to it there; set to null in
     * release.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        // The layout is set first so the views exist for everything after it, including the
        // lookups a subclass does in initView.
        setContentView(getLayoutView());

        loadManager = new LoadManager.Builder().setViewParams(BaseActivity.this)
                .setListener(view -> onStateRefresh())
                .build();

        ViewManager.getInstance().addActivity(this);

        mCompositeDisposable = new CompositeDisposable();

        setRegisterRxBus();

        initImmersionBar();

        initView(savedInstanceState);
    }

    /**
     * 添加解绑任务
     */
    protected void addDisposable(Disposable disposable) {
        // Once release has nulled the container, disposables passed here are dropped without being
        // disposed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 是否屏幕沉侵式
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private void initImmersionBar() {
        if (isImmersionBarEnabled()) {
            ImmersionBar
                    .with(this)
                    .fitsSystemWindows(true, R.color.colorPrimary)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定RxBus事件分发，默认不绑定，子类需要绑定的话重写该方法并返回true;
     */
    protected boolean registerRxBus() {
        return false;
    }

    /**
     * 是否使用 ButterKnife，默认使用，子类不使用的话重写该方法并返回false;
     */
    protected boolean butterKnife() {
        return true;
    }

    private void setRegisterRxBus() {
        if (registerRxBus()) {
            RxBus.getDefault().register(this);
        }
    }

    private void unregisterRxBus() {
        // Calls registerRxBus again, so an override must give the same answer at destroy as at
        // create or registration and unregistration won't match.
        if (registerRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }

    protected FrameLayout getRootView() {
        // The cast holds only while the window's decor view is a FrameLayout.
        return (FrameLayout) getWindow().getDecorView();
    }

    /**
     * 界面状态刷新
     */
    protected void onStateRefresh() {

    }

    /**
     * 加载布局
     */
    protected abstract int getLayoutView();

    /**
     * 初始化布局
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (mCompositeDisposable != null) {
            // clear disposes every tracked subscription, including the ad-config request and
            // countdown that the splash subclass adds.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        ViewManager.getInstance().removeActivity(this);
        unregisterRxBus();
    }

}
