/*
 * Loads a Huawei PPS banner into a container and reports load failures to BannerAdManager so it
 * can fall back to another network. Each load clears the container and destroys any earlier banner
 * view before creating a new one. Closing the ad clears the container and destroys the view.
 */
package com.tools.base.lib.advert.huawei;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.advert.banner.BaseBannerAd;
import com.tools.base.lib.utils.LogerUtils;

public class HuaWeiBannerAdvert extends BaseBannerAd {

    private PPSBannerView bannerView;

    public HuaWeiBannerAdvert(Context mContext, BannerAdManager mManager) {
        this.mContext = mContext;
        this.mManager = mManager;
    }

    @Override
    public void loadBannerAd(ViewGroup adContainer) {
        // No layout params are given on this path, so null is passed.
        loadBannerAd(adContainer, null);
    }

    @Override
    public void loadBannerAd(ViewGroup adContainer, FrameLayout.LayoutParams params) {
        this.mAdContainer = adContainer;
        // Clearing first means only the new banner is shown, and the old view is destroyed before
        // its reference is replaced.
        mAdContainer.removeAllViews();
        if (bannerView != null) {
            release();
        }
        bannerView = new PPSBannerView(mContext);
        bannerView.setAdId("YOUR_BANNER_AD_ID");
        bannerView.setBannerSize(BannerSize.BANNER);
        adContainer.addView(bannerView);
        // The SDK reloads the banner by itself at this interval.
        bannerView.setBannerRefresh(60);
        bannerView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                LogerUtils.d("华为Banner广告请求成功===========================");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogerUtils.d("华为Banner广告请求失败===========================" + i);
                mAdContainer.removeAllViews();
                // The manager removed this network before loading, so it now picks from the
                // remaining entries.
                mManager.onError();
            }

            @Override
            public void onAdClosed() {
                LogerUtils.d("华为Banner广告已关闭===========================");
                mAdContainer.removeAllViews();
                release();
            }
        });
        bannerView.loadAd();

    }

    @Override
    public void releaseBannerAd() {
        release();
    }

    @Override
    public void release() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public int getAdvertType() {
        // Matches the 1004 case in BannerAdManager.loadBannerAd.
        return 1004;
    }

}
