/*
 * Abstract base for one splash ad source. Subclasses load into a BaseSplashActivity container and
 * must call loadComplete or loadFail when done. The lifecycle hooks are empty defaults that
 * SplashAdManager forwards activity callbacks into.
 */
package com.tools.base.lib.advert.splash;

import android.view.ViewGroup;

import com.tools.base.lib.advert.IAdvertType;
import com.tools.base.lib.ui.activity.BaseSplashActivity;

public abstract class BaseSplashAd implements IAdvertType {

    public long fetchSplashADTime = 0;
    public final static int SHOW_TIME = 3000;
    public SplashAdManager manager;
    public BaseSplashActivity mActivity;

    public void setSplashAdManager(SplashAdManager manager) {
        this.manager = manager;
    }

    public abstract void loadAd(BaseSplashActivity activity, ViewGroup group);

    /**
     * mActivity is never assigned in this class, so a subclass must set it, or this call does
     * nothing.
     */
    public void toHome() {
        if (mActivity != null) {
            mActivity.toHome();
        }
    }

    /**
     * 加载完成后需要调用该方法
     */
    public abstract void loadComplete();

    /**
     * 加载失败后需要调用该方法
     */
    public abstract void loadFail();

    protected void onResume() {

    }

    protected void onPause() {

    }

    protected void onStop() {

    }

    protected void onRestart() {

    }
}
