/*
 * Banner ad for the BannerAdManager framework that also serves as its own SDK listener. Each load
 * removes and destroys any previous banner view, then creates a new one with 30-second auto
 * refresh. It adds that view to the given container and requests the ad, keeping the container so
 * release and close can later remove it. A load failure is reported to the manager through
 * onError, and closing the ad empties the whole container. The context must be an Activity, since
 * it is cast when the banner view is created.
 */
package com.tools.base.lib.advert.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.advert.banner.BaseBannerAd;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;

public class GdtBannerAdvert extends BaseBannerAd implements UnifiedBannerADListener {

    private UnifiedBannerView mBannerView;

    public GdtBannerAdvert(Context mContext, BannerAdManager mManager) {
        this.mContext = mContext;
        this.mManager = mManager;
    }

    @Override
    public void loadBannerAd(ViewGroup adContainer) {
        loadAd(adContainer, getUnifiedBannerLayoutParams());
    }

    @Override
    public void loadBannerAd(ViewGroup adContainer, FrameLayout.LayoutParams params) {
        // A null params argument falls back to the same screen-based size the one-argument
        // overload uses.
        if (params == null) {
            loadAd(adContainer, getUnifiedBannerLayoutParams());
        } else {
            loadAd(adContainer, params);
        }
    }

    private void loadAd(ViewGroup adContainer, FrameLayout.LayoutParams params) {
        this.mAdContainer = adContainer;

        // Removing the old view before adding a new one keeps a single banner in the container
        // across repeated loads.
        if (mBannerView != null) {
            mAdContainer.removeView(mBannerView);
            mBannerView.destroy();
        }

        mBannerView = new UnifiedBannerView((Activity) mContext, "YOUR_GDT_BANNER_POS_ID", this);
        mBannerView.setRefresh(30); // 设置自动刷新

        adContainer.addView(mBannerView, params);

        LogerUtils.d("load banner ad============================");
        mBannerView.loadAD();

    }


    @Override
    public void releaseBannerAd() {
        if (mBannerView != null) {
            // mAdContainer is always assigned in loadAd before mBannerView becomes non-null, so it
            // is set here.
            mAdContainer.removeView(mBannerView);
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    /***
     * 销毁 banner 广告实例
     */
    @Override
    public void release() {
        // Unlike releaseBannerAd, this destroys the view but leaves it attached to its container.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    /**
     * 横幅：高度=宽度/6.4
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        float srcScale = 6.4f;
        int srcWidth = ScreenUtils.getScreenSize(mContext).x;
        int marginWidth = DensityUtil.dip2px(mContext, 40); // 去掉左右间距
        int lastWidth = srcWidth - marginWidth;
        // For example, a 1080 px wide screen at density 3 gives a 120 px margin, a width of 960
        // and a height of 960 / 6.4 = 150.
        return new FrameLayout.LayoutParams(lastWidth, Math.round(((float) lastWidth / srcScale)));
    }

    @Override
    public int getAdvertType() {
        return 1000;
    }


    @Override
    public void onNoAD(AdError error) {
        LogerUtils.d("banner ad load fail====================code=" + error.getErrorCode() + ", message==" + error.getErrorMsg());
        mManager.onError();
    }

    @Override
    public void onADReceive() {
        LogerUtils.d("banner ad load success============================");
    }

    @Override
    public void onADExposure() {
        LogerUtils.d("banner ad xposure============================");
    }

    @Override
    public void onADClosed() {
        LogerUtils.d("banner ad closed============================");
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onADClicked() {
        LogerUtils.d("banner ad click============================");
    }

    @Override
    public void onADLeftApplication() {
    }


}
