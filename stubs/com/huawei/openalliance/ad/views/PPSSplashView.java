/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

/** Empty splash view. loadAd never loads: the listener gets onAdFailedToLoad on the main looper. */
public class PPSSplashView extends FrameLayout {

    /** Error code reported for every load: no ad available. */
    private static final int ERROR_CODE_NO_AD = 3;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdSlotParam mAdSlotParam;
    private AdListener mListener;

    public PPSSplashView(Context context) {
        super(context);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        mAdSlotParam = adSlotParam;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** Posts onAdFailedToLoad to the main looper; the listener is read when the message runs. */
    public void loadAd() {
        mMainHandler.post(() -> {
            AdListener listener = mListener;
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_AD);
            }
        });
    }
}
