/*
 * Wraps a GDT unified interstitial ad. loadInterstitialAd asks GdtAdLoader for the ad and keeps
 * the returned object in mInterstitialAD, with this class as its listener. When the ad is
 * received, this class is also attached as its media listener. When rendering succeeds the ad is
 * shown at once, and when the user closes it the ad is destroyed. No-fill and render failure both
 * call the InterstitialAdManager's onError, the only outcome reported back to the manager.
 */
package com.tools.base.lib.advert.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.tools.base.lib.advert.interstitial.BaseInterstitialAd;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.utils.LogerUtils;

/**
 * description: 广点通插屏广告
 */
public class GdtInterstitialAdvert extends BaseInterstitialAd implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private UnifiedInterstitialAD mInterstitialAD;

    public GdtInterstitialAdvert(Context context, InterstitialAdManager adManager) {
        this.mContext = context;
        this.mManager = adManager;
    }

    @Override
    public void loadInterstitialAd(Activity activity, ViewGroup adContainer) {
        this.mAdContainer = adContainer;
        // The field is replaced on every call, so destroy, show and the media listener all act on
        // the most recently requested ad.
        this.mInterstitialAD = GdtAdLoader.loadInterstitialAd(activity, "YOUR_GDT_INTERSTITIAL_POS_ID", this);
    }

    /**
     * Destroys the ad when the host releases it; a user close also destroys it in onADClosed.
     */
    @Override
    public void destoryInterstitialAd() {
        if (mInterstitialAD != null) {
            mInterstitialAD.destroy();
        }
    }

    @Override
    public int getAdvertType() {
        return 1000;
    }

    @Override
    public void onADReceive() {
        // Guarded because the field is only assigned once the loader returns.
        if (mInterstitialAD != null) {
            mInterstitialAD.setMediaListener(this);
        }
    }

    @Override
    public void onVideoCached() { }

    @Override
    public void onNoAD(AdError adError) {
        LogerUtils.d("===================================GDT插屏广告加载失败code===" + adError.getErrorCode() + ",msg===" + adError.getErrorMsg());
        mManager.onError();
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // Releases the SDK object as soon as the user closes it; destoryInterstitialAd may still
        // call destroy on the same object later.
        mInterstitialAD.destroy();
    }

    @Override
    public void onRenderSuccess() {
        // Showing happens from the render callback, and any exception from show is caught and
        // printed so it does not escape into the SDK callback.
        try {
            mInterstitialAD.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRenderFail() {
        // A render failure is reported the same way as no-fill in onNoAD.
        mManager.onError();
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }
}
