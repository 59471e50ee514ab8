/*
 * Loads a GDT splash ad in two steps: fetchAdOnly requests it, and onADLoaded shows it in the
 * stored container. A no-fill result reaches the manager's load listener as an empty AdErrorBean.
 * Dismissal goes through next, which uses manager.canJump as a two-step gate: if canJump is
 * already true it calls toHome; otherwise it only sets canJump to true, so the next call to next
 * goes home.
 */
package com.tools.base.lib.advert.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.splash.BaseSplashAd;
import com.tools.base.lib.bean.AdErrorBean;
import com.tools.base.lib.ui.activity.BaseSplashActivity;

/**
 * description: 广点通开屏广告
 */
public class GdtSplashAdvert extends BaseSplashAd implements SplashADListener {

    private SplashAD mSplashAD;
    /**
     * Kept so that onADLoaded, which runs later, has the container to show the ad in.
     */
    private ViewGroup mAdContainer;

    @Override
    public void loadAd(BaseSplashActivity mActivity, ViewGroup adContainer) {
        this.mAdContainer = adContainer;
        this.mActivity = mActivity;
        // The last argument is the fetch timeout in milliseconds; fetchAdOnly loads without
        // displaying, and showAd in onADLoaded does the display.
        mSplashAD = new SplashAD(mActivity, "YOUR_GDT_SPLASH_POS_ID", this, 5000);
        mSplashAD.fetchAdOnly();
    }

    @Override
    public void loadFail() {
        // With no manager or no listener, the failure is dropped without notice.
        if (manager != null && manager.mLoadListener != null) {
            manager.mLoadListener.fail(new AdErrorBean());
        }
    }

    @Override
    public void loadComplete() {

    }

    @Override
    public void onADDismissed() {
        Log.d("AdvertLog", "onADDismissed===========================");
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d("AdvertLog", "load fail code==============" + adError.getErrorCode() + ", msg=======" + adError.getErrorMsg());
        loadFail();
    }

    @Override
    public void onADPresent() {
        // Hides the activity's placeholder view once the ad is on screen.
        mActivity.splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long l) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long ttl) {
        mSplashAD.showAd(mAdContainer);
        // A download-confirmation listener is attached only when AdvertUtils does not allow direct
        // downloads.
        if (!AdvertUtils.adCanDirectDownload()) {
            mSplashAD.setDownloadConfirmListener(new GdtAdDownloadConfirmListener());
        }
    }

    private void next() {
        if (manager.canJump) {
            toHome();
        } else {
            manager.canJump = true;
        }
    }

    @Override
    public int getAdvertType() {
        return 1000;
    }
}
