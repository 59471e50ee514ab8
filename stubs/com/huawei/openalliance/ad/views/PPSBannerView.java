/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

/** Empty banner view. loadAd never loads: the listener gets onAdFailedToLoad on the main looper. */
public class PPSBannerView extends FrameLayout {

    /** Error code reported for every load: no ad available. */
    private static final int ERROR_CODE_NO_AD = 3;

    private String mAdId;
    private BannerSize mBannerSize;
    private long mRefreshSeconds;
    private BannerAdListener mListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReportFailure = () -> {
        BannerAdListener listener = mListener;
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_AD);
        }
    };

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        mBannerSize = bannerSize;
    }

    /** Refresh interval in seconds (kept; there is nothing to refresh). */
    public void setBannerRefresh(long seconds) {
        mRefreshSeconds = seconds;
    }

    public void setAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    /** Posts onAdFailedToLoad to the main looper; the listener is read when the message runs. */
    public void loadAd() {
        mMainHandler.removeCallbacks(mReportFailure);
        mMainHandler.post(mReportFailure);
    }

    /** Drops a pending load result and the listener, and removes all child views. */
    public void destroy() {
        mMainHandler.removeCallbacks(mReportFailure);
        mListener = null;
        removeAllViews();
    }
}
