/*
 * Loads a GDT native express ad for a feed slot and reports the result on the app-wide RxBus as an
 * ExitAdEvent, not through the FeederAdManager. Both loadFeederAd overloads store the container in
 * mAdContainer and ask GdtAdLoader to fetch, with this object as the listener. The SDK then calls
 * back either onADLoaded or onNoAD. On success the event carries the first returned view and this
 * class's advert type, and video-pattern ads get mediaListener attached before posting. This class
 * never adds the view to mAdContainer itself.
 */
package com.tools.base.lib.advert.gdt;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.threshold.rxbus2.RxBus;
import com.tools.base.lib.advert.feed.BaseFeederAd;
import com.tools.base.lib.advert.feed.FeederAdManager;
import com.tools.base.lib.rxbusevent.ExitAdEvent;

import java.util.List;

/**
 * description: 广点通原生广告
 */
public class GdtFeederAdvert extends BaseFeederAd implements NativeExpressAD.NativeExpressADListener {

    /**
     * Shared by every video-pattern ad this instance loads and attached in onADLoaded; each of its
     * callbacks takes no action.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }
    };

    /**
     * mContext and mManager are inherited from BaseFeederAd, and both loads read mContext, so
     * construction must come before any loadFeederAd call.
     */
    public GdtFeederAdvert(Context context, FeederAdManager adManager) {
        this.mContext = context;
        this.mManager = adManager;
    }

    @Override
    public void loadFeederAd(ViewGroup container) {
        this.mAdContainer = container;
        // Asks for the SDK's full-width, automatic-height size rather than fixed dimensions, so
        // the creative sizes itself to the container width.
        ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        GdtAdLoader.loadNativeAd(mContext, "YOUR_GDT_NATIVE_POS_ID", size, this);

    }

    @Override
    public void loadFeederAd(ViewGroup container, int width, int height) {
        this.mAdContainer = container;
        // Width and height go to ADSize exactly as given, with no pixel-to-dip conversion here,
        // unlike the Toutiao banner path.
        ADSize size = new ADSize(width, height);
        GdtAdLoader.loadNativeAd(mContext, "YOUR_GDT_NATIVE_POS_ID", size, this);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adViewList) {
        // Each load result builds a new event, so no state leaks between loads; a null or empty
        // list takes the else branch and posts success=false with no advert.
        ExitAdEvent event = new ExitAdEvent();
        if (adViewList != null && !adViewList.isEmpty()) {
            event.success = true;
            event.adType = getAdvertType();
            // Only the first view is used, even when the SDK returns several.
            NativeExpressADView expressADView = adViewList.get(0);
            // 2 = 视频广告
            if (expressADView.getBoundData().getAdPatternType() == 2) {
                Log.d("AdvertLog", "视频广告=============================================");
                expressADView.setMediaListener(mediaListener);
            }
            // Same view as expressADView, so a video ad reaches subscribers with mediaListener
            // already attached.
            event.advert = adViewList.get(0);
        } else {
            event.success = false;
        }
        // Posted on both branches, so subscribers get exactly one event per onADLoaded call.
        RxBus.getDefault().post(event);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Posts an ExitAdEvent with success false, so a no-fill result reaches subscribers.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.d("AdvertLog", "adError=============================================" + adError.getErrorCode() + ", " + adError.getErrorMsg());
        ExitAdEvent event = new ExitAdEvent();
        event.success = false;
        RxBus.getDefault().post(event);
    }

    /**
     * The GDT feed, interstitial and splash classes all return 1000 here.
     */
    @Override
    public int getAdvertType() {
        return 1000;
    }
}
