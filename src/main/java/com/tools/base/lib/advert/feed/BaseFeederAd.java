/*
 * Base for feed ad classes, holding the context, the target container and FeederAdManager, with
 * abstract loads that take a container alone or with an index and size.
 */
package com.tools.base.lib.advert.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseFeederAd implements IAdvertType {

    protected Context mContext;

    protected ViewGroup mAdContainer;

    protected FeederAdManager mManager;

    public abstract void loadFeederAd(ViewGroup adContainer);

    public abstract void loadFeederAd(ViewGroup adContainer, int index, int size);

    public void setFeederAdManager(FeederAdManager manager) {
        this.mManager = manager;
    }
}
