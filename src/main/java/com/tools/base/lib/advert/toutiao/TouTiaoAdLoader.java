/*
 * Static helpers that build Toutiao AdSlot requests and start loads, with results going to the
 * caller's listener. getAdSlot is the shared builder for feed, interstitial and the banner class,
 * while the splash request builds its own slot sized to the real screen. These methods call
 * TTAdSdk.getAdManager directly, not TTAdManagerHolder.get, so they do not retry SDK
 * initialisation.
 */
package com.tools.base.lib.advert.toutiao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tools.base.lib.utils.ScreenUtils;

/**
 * description: 加载广告的工具类
 */
public class TouTiaoAdLoader {

    /**
     * 信息流广告加载
     * @param context 上下文对象
     * @param codeId 广告Android代码位ID
     * @param adCount 广告加载的数量
     * @param width 广告的宽
     * @param height 广告的高
     * @param loadListener 加载回调
     */
    public static void loadFeederAd(Context context, String codeId, int adCount, int width, int height, TTAdNative.NativeExpressAdListener loadListener) {
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(context);
        createAdNative.loadNativeExpressAd(getAdSlot(codeId, adCount, width, height), loadListener);
    }

    public static void loadSplashAD(Activity activity, TTAdNative.CSJSplashAdListener loadListener) {
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The real screen size includes the system bars, so the requested splash image covers the
        // whole physical display in pixels; 5000 is the load timeout.
        Point point = ScreenUtils.getRealScreenSize(activity);
        createAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(point.x, point.y)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(), loadListener, 5000);
    }

    public static void loadInterstitialAd(Activity activity, String adCode, TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener) {
        // Every interstitial asks for one ad with a fixed 300 by 450 express size, whatever the
        // device.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(getAdSlot(adCode, 1, 300, 450), fullScreenVideoAdListener);
    }

    public static AdSlot getAdSlot(String adCode, int adCount, int width, int height) {
        // The banner class converts its pixel layout size to dip before calling, so width and
        // height here are expected in dip.
        return new AdSlot.Builder().setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
    }
}
