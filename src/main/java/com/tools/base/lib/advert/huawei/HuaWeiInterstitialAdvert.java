package com.tools.base.lib.advert.huawei;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.huawei.hms.ads.AdParam;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.tools.base.lib.advert.interstitial.BaseInterstitialAd;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;

public class HuaWeiInterstitialAdvert extends BaseInterstitialAd {

    private InterstitialAd interstitialAd;

    public HuaWeiInterstitialAdvert(Context mContext, InterstitialAdManager mManager) {
        this.mContext = mContext;
        this.mManager = mManager;
    }

    /**
     * A new InterstitialAd is built on every call, and it shows itself as soon as it loads.
     */
    @Override
    public void loadInterstitialAd(Activity activity, ViewGroup adContainer) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdId("YOUR_INTERSTITIAL_AD_ID");

        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            // show casts mContext to Activity, so the constructor context must be an Activity or
            // this throws ClassCastException.
            @Override
            public void onAdLoaded() {
                // Called when an ad is loaded successfully.
                interstitialAd.show((Activity) mContext);
            }

            // Lets the manager try another network before logging the code.
            @Override
            public void onAdFailed(int errorCode) {
                // Called when an ad fails to be loaded.
                mManager.onError();
                Log.d("AdDebug", "华为插屏广告请求失败======code======" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Called when an ad is opened.
            }

            @Override
            public void onAdClicked() {
                // Called when an ad is clicked.
            }

            @Override
            public void onAdLeave() {
                // Called when an ad leaves an app.
            }

            @Override
            public void onAdClosed() {
                // Called when an ad is closed.
            }

            @Override
            public void onAdImpression() {
                // Called when an ad impression occurs.
            }
        });
    }

    /**
     * Only drops the reference and makes no SDK call. It does nothing if no ad was created.
     */
    @Override
    public void destoryInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    /**
     * 1004 is the same network code used by the banner and splash classes.
     */
    @Override
    public int getAdvertType() {
        return 1004;
    }

}
