/*
 * Abstract base for one interstitial ad source. Subclasses load the ad into an activity and
 * container and free it on destroy. They keep the context, the container and the owning manager,
 * which is set through setInterstitialAdManager.
 */
package com.tools.base.lib.advert.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseInterstitialAd implements IAdvertType {

    protected Context mContext;
    protected InterstitialAdManager mManager;
    protected ViewGroup mAdContainer;

    public void setInterstitialAdManager(InterstitialAdManager manager) {
        mManager = manager;
    }

    public abstract void loadInterstitialAd(Activity activity, ViewGroup group);

    public abstract void destoryInterstitialAd();

}
