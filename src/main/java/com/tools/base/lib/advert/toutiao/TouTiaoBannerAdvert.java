/*
 * Loads a Toutiao express banner into a host container and reports failures to BannerAdManager.
 * loadAd clears the container and requests one ad, converting the layout size from pixels to dip.
 * When the ad loads, it takes the first one, sets the carousel interval, binds listeners and
 * starts rendering. The view is added to the container only in onRenderSuccess. Choosing a dislike
 * reason clears the container, and the release methods destroy the held ad.
 */
package com.tools.base.lib.advert.toutiao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.advert.banner.BaseBannerAd;
import com.tools.base.lib.ui.DislikeDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

/**
 * description: 头条的Banner广告
 */
public class TouTiaoBannerAdvert extends BaseBannerAd {

    /**
     * Holds the most recently loaded ad; each successful load overwrites it.
     */
    private TTNativeExpressAd mBannerView;
    public TouTiaoBannerAdvert(Context context, BannerAdManager adManager) {
        this.mContext = context;
        this.mManager = adManager;
    }

    @Override
    public void loadBannerAd(ViewGroup container) {
        loadAd(container, getUnifiedBannerLayoutParams());
    }

    @Override
    public void loadBannerAd(ViewGroup container, FrameLayout.LayoutParams params) {
        // A null params argument falls back to the same default size as the one-argument overload.
        if (params == null) {
            loadAd(container, getUnifiedBannerLayoutParams());
        } else {
            loadAd(container, params);
        }
    }

    private void loadAd(ViewGroup container, ViewGroup.LayoutParams params) {
        this.mAdContainer = container;
        // Clears any earlier banner before the request, so the container stays empty until a
        // render succeeds.
        mAdContainer.removeAllViews();
        // Goes through TTAdManagerHolder.get, which retries SDK initialisation if start has not
        // yet succeeded.
        TTAdNative createAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        Log.d("AdvertLog", "Advert width========" + params.width + "，advert height======" + params.height);
        // The sizes arrive in pixels and are converted to dip; for example, at density 2.5 a
        // 1000-pixel width becomes about 400 dip.
        createAdNative.loadBannerExpressAd(TouTiaoAdLoader.getAdSlot("YOUR_TT_BANNER_CODE_ID", 1,
                DensityUtil.px2dip(mContext, params.width), DensityUtil.px2dip(mContext, params.height)), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdvertLog", "头条Banner广告请求失败======code==" + code + "，message=====" + message);
                mAdContainer.removeAllViews();
                mManager.onError();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is reported to the manager through mManager.onError.
                if (ads == null || ads.size() == 0) {
                    mManager.onError();
                    return;
                }
                mBannerView = ads.get(0);
                // The ad rotates every 30 seconds, since the interval is in milliseconds.
                mBannerView.setSlideIntervalTime(30 * 1000);
                bindAdListener(mBannerView);
                // Rendering is asynchronous, and its result arrives in the interaction listener
                // bound just above.
                mBannerView.render();
            }
        });
    }


    @Override
    public void releaseBannerAd() {
        // Destroys the ad but keeps the reference, unlike release, which also clears it so a
        // second release does nothing.
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

    @Override
    public void release() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clears again before adding, so a second render cannot stack two banners in the
                // container.
                mAdContainer.removeAllViews();
                mAdContainer.addView(view);
            }
        });
        // Passing false selects the SDK dislike-callback path rather than the custom
        // DislikeDialog.
        bindDislike(ad, false);
        // Download progress listeners are attached only for ads whose interaction type is an app
        // download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // The custom dialog is skipped entirely when the ad offers no filter words.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord  filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mAdContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // The cast requires mContext to be an Activity; any other context throws
        // ClassCastException here.
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mAdContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Example: on a 1080-pixel-wide screen at density 3, the 40-dip margin is 120 px, giving a
        // width of 960 and a height of round(960 / 6.4) = 150, a 6.4:1 banner.
        Point screenSize = ScreenUtils.getScreenSize(mContext);
        int desWidth = screenSize.x - DensityUtil.dip2px(mContext, 40.0F);
        return new FrameLayout.LayoutParams(desWidth, Math.round(desWidth / 6.4f));
    }

    @Override
    public int getAdvertType() {
        // Differs from the 1000 returned by the GDT classes.
        return 1001;
    }
}
