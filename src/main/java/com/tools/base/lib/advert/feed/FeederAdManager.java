/*
 * Holds a context for feed ads, but loadFeederAd has an empty body, so calling it loads nothing.
 */
package com.tools.base.lib.advert.feed;

import android.content.Context;
import android.view.ViewGroup;

public class FeederAdManager {

    private Context mContext;

    private BaseFeederAd mFeederAdvert;

    public FeederAdManager(Context context) {
        this.mContext = context;
    }

    public void loadFeederAd(int adType, ViewGroup adContainer, int index, int size) {
    }

}
