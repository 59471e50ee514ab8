/*
 * Loads and shows one express feed ad into a caller-supplied container. loadFeederAd keeps the
 * container and asks TouTiaoAdLoader for the ad, with this object as the listener.
 * onNativeExpressAdLoad takes the first result and passes it to bindAdListener, which adds the
 * ad's view to the container and starts rendering. After a successful render, the dislike handling
 * is attached, plus a download listener for download-type ads. Choosing a dislike reason clears
 * the whole container.
 */
package com.tools.base.lib.advert.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tools.base.lib.advert.feed.BaseFeederAd;
import com.tools.base.lib.advert.feed.FeederAdManager;
import com.tools.base.lib.ui.DislikeDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TouTiaoFeederAdvert extends BaseFeederAd implements TTAdNative.NativeExpressAdListener {

    private Map<View, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    private TTNativeExpressAd mFeederView;

    public TouTiaoFeederAdvert(Context context, FeederAdManager manager) {
        this.mContext = context;
        this.mManager = manager;
    }

    @Override
    public void loadFeederAd(ViewGroup adContainer) {
        // The screen width in pixels is converted with px2dip before being passed on as the
        // express view width, so the requested ad spans the full screen width.
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int widthDp = DensityUtil.px2dip(mContext,screenWidth);
        //控制高度自适应
        int heightDp = 0;
        loadFeederAd(adContainer,widthDp,heightDp);
    }

    @Override
    public void loadFeederAd(ViewGroup adContainer, int feedExpressViewWidth, int feedExpressViewHeight) {
        // The container is kept in a field because the result arrives later through
        // onNativeExpressAdLoad. Both the render path and the dislike handlers then add to it or
        // clear it.
        mAdContainer = adContainer;
        Log.d("zhjunliu","头条信息流广告===============w====="+feedExpressViewWidth+"， h======"+feedExpressViewHeight);
        // This object is passed as the listener, so the loader's outcome comes back through
        // onError or onNativeExpressAdLoad.
        TouTiaoAdLoader.loadFeederAd(mContext,"",1,feedExpressViewWidth,feedExpressViewHeight,this);
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty result ends the flow with nothing added to the container.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // Only the first ad of the list is used; any further ads are ignored.
        TTNativeExpressAd ad = ads.get(0);
        bindAdListener(ad);
    }

    /**
     * 绑定广告交互监听，渲染成功后绑定dislike
     */
    private void bindAdListener(final TTNativeExpressAd ad) {
        if (ad == null) {
            return;
        }

        // The interaction listener is set before render() is called below, so it is already in
        // place when the render result is reported.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("zhjunliu","头条信息流广告===============code====="+code+", msd====="+msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Dislike and download bindings happen only after a successful render. A failed
                // render only logs, and the view already added stays in the container.
                bindDislike(ad, true);
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    bindDownloadListener(ad);
                }
            }
        });
        // The express view goes into the container before render() starts. This is the same
        // container that the dislike handlers later empty with removeAllViews.
        mAdContainer.addView(ad.getExpressAdView());
        ad.render();
    }

    /**
     * 绑定dislike弹窗
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The only call in this class passes true, so the custom DislikeDialog branch is the one
        // taken. The default branch casts mContext to Activity and would throw ClassCastException
        // for any other context.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no filter words there is nothing to offer in the dialog, so no dislike handling
            // is attached to the ad at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mAdContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mAdContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void bindDownloadListener(TTNativeExpressAd ad) {
        // A new anonymous listener is created for each ad, so mHasShowDownloadActive belongs to
        // that ad alone. It starts false, turns true at the first onDownloadActive and is never
        // reset.
        ad.setDownloadListener(new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            // isValid returns true, so every callback above passes its guard and continues.
            private boolean isValid() {
                return true;
            }
        });
    }



    /**
     * Returns 1001, the same value that the interstitial and splash classes in this package
     * return.
     */
    @Override
    public int getAdvertType() {
        return 1001;
    }
}
