/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

/** Interstitial ad. loadAd never loads: the listener set at delivery time gets onAdFailed. */
public class InterstitialAd {

    /** Error code reported for every load: no ad available. */
    private static final int ERROR_CODE_NO_AD = 3;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdId;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /** Posts onAdFailed to the main looper; the listener is read when the message runs. */
    public void loadAd(AdParam adParam) {
        mMainHandler.post(() -> {
            InterstitialAdListener listener = mListener;
            if (listener != null) {
                listener.onAdFailed(ERROR_CODE_NO_AD);
            }
        });
    }

    /** There is never a loaded ad, so nothing is shown. */
    public void show(Activity activity) {
    }
}
