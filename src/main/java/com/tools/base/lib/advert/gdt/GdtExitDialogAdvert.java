/*
 * Exit-dialog advert driven by the com.qq.e native express ad listener callbacks. Load results
 * become ExitAdEvent messages posted on the default RxBus. A success event carries the first
 * returned ad view and the type code from getAdvertType; a failure event has success set to false.
 * Exposure and click callbacks are counted through UmengUtils using the context given to the
 * constructor. The remaining callbacks and every video media callback do nothing.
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
import com.tools.base.lib.advert.exitdialogad.BaseExitDialogAd;
import com.tools.base.lib.advert.exitdialogad.ExitDialogAdManager;
import com.tools.base.lib.rxbusevent.ExitAdEvent;
import com.tools.base.lib.utils.UmengUtils;

import java.util.List;

public class GdtExitDialogAdvert extends BaseExitDialogAd implements NativeExpressAD.NativeExpressADListener {

    /**
     * 构造函数
     */
    public GdtExitDialogAdvert(ExitDialogAdManager exitDialogAdManager, Context context) {
        super();
        // The manager is handed to the base class, and the context is kept for the Umeng event
        // calls made on exposure and click.
        setExitDialogAdManager(exitDialogAdManager);
        mContext = context;
    }

    @Override
    public void loadAd(ViewGroup container) {
        // Keeps the container in the inherited mAdContainer field.
        this.mAdContainer = container;
        ADSize adSize = new ADSize(-1, -2);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty list is reported as a failure just like onNoAD, so receivers only need
        // to check success; if, say, three ads come back, only list.get(0) is posted and the other
        // two are dropped.
        ExitAdEvent event = new ExitAdEvent();
        if (list != null && !list.isEmpty()) {
            event.success = true;
            event.adType = getAdvertType();
            event.advert = list.get(0);
        } else {
            event.success = false;
        }
        RxBus.getDefault().post(event);
    }

    @Override
    public void onNoAD(AdError adError) {

        // Logs the error message and posts an ExitAdEvent with success=false.
        Log.d("GdtExitAd", "onNoAD===========================ExitDialogAd,====" + adError.getErrorMsg());
        // adType and advert are not assigned on this path, so receivers should read them only when
        // success is true.
        ExitAdEvent event = new ExitAdEvent();
        event.success = false;
        RxBus.getDefault().post(event);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        // 广告曝光回调
        UmengUtils.onEvent(mContext, "Ad_exit_exposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // 广告点击回调
        UmengUtils.onEvent(mContext, "Ad_exit_click");
    }

    /**
     * Closing the ad posts no event and records nothing.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // 广告关闭回调
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Render results are not reported; only onADLoaded and onNoAD post events.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public int getAdvertType() {
        // This fixed code is copied into adType of each successful event posted by onADLoaded.
        return 1000;
    }

    /**
     * Every video callback is a no-op, so video playback states produce neither events nor
     * statistics.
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
}
