/*
 * Base for banner classes: it holds the context, the container the banner is shown in and the
 * manager to notify, and each network fills in the abstract load and release hooks.
 */
package com.tools.base.lib.advert.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseBannerAd implements IAdvertType {

    protected Context mContext;

    protected ViewGroup mAdContainer;

    protected BannerAdManager mManager;

    public abstract void loadBannerAd(ViewGroup adContainer);

    public abstract void loadBannerAd(ViewGroup adContainer, FrameLayout.LayoutParams params);

    public abstract void releaseBannerAd();

    public abstract void release();

    public void setBannerAdManager(BannerAdManager manager) {
        this.mManager = manager;
    }

}
