/*
 * Static helpers that build and immediately start ad requests: native express (feed) ads and
 * interstitial ads. Native ads use either a full-width, wrap-content size or a size the caller
 * supplies. Each call creates a new ad object, sets muted video autoplay and requests a load, and
 * results reach the caller only through the listener it passes. The native helpers do not keep or
 * return their ad object, while the interstitial helper returns its object to the caller.
 */
package com.tools.base.lib.advert.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

public class GdtAdLoader {

    /**
     * 广点通信息流广告
     */
    public static void loadNativeAd(Context activity, String posId, NativeExpressAD.NativeExpressADListener listener) {
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        NativeExpressAD adManager = new NativeExpressAD(activity, adSize, posId, listener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        adManager.setVideoOption(videoOption);

        // Requests exactly one ad per call.
        adManager.loadAD(1);
    }

    /**
     * 广点通信息流广告（指定尺寸）
     */
    public static void loadNativeAd(Context activity, String posId, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        NativeExpressAD adManager = new NativeExpressAD(activity, adSize, posId, listener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        adManager.setVideoOption(videoOption);

        adManager.loadAD(1);
    }


    /**
     * 广点通插屏广告
     */
    public static UnifiedInterstitialAD loadInterstitialAd(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        UnifiedInterstitialAD adManager = new UnifiedInterstitialAD(activity, posId, listener);
        setVideoOption(activity, adManager);
        adManager.loadAD();
        return adManager;
    }


    private static void setVideoOption(Activity activity, UnifiedInterstitialAD adManager) {
        // Uses autoplay policy 1, unlike the policy 0 set by both native helpers.
        adManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true) // 当设定自动播放时，设置视频是否静音
                .setAutoPlayPolicy(1) // 设置自动播放模式下的视频播放策略
                .build());
    }
}
