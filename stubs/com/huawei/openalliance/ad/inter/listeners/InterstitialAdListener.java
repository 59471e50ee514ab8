/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.inter.listeners;

/** Interstitial ad events. */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdLeave();

    void onAdClosed();

    void onAdImpression();
}
