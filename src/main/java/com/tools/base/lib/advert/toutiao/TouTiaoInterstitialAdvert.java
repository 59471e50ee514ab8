/*
 * Requests a full-screen video ad and shows it once its video is cached. loadInterstitialAd sends
 * the request with this object as the listener. On success, onFullScreenVideoAdLoad stores the ad
 * and attaches its interaction listener. The no-argument onFullScreenVideoCached then shows the
 * stored ad and drops the reference. Errors are passed on to the manager.
 */
package com.tools.base.lib.advert.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tools.base.lib.advert.interstitial.BaseInterstitialAd;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;

public class TouTiaoInterstitialAdvert extends BaseInterstitialAd implements TTAdNative.FullScreenVideoAdListener{

    /*包含视频素材的全屏广告素材。*/
    private TTFullScreenVideoAd mttFullVideoAd;

    public TouTiaoInterstitialAdvert(Context context, InterstitialAdManager manager) {
        this.mContext = context;
        this.mManager = manager;
    }

    @Override
    public void loadInterstitialAd(Activity activity, ViewGroup adContainer) {
        // The request itself needs only the activity and the slot id; the container is kept in the
        // base-class field.
        this.mAdContainer = adContainer;
        String verticalImgIdTemp = "YOUR_AD_SLOT_ID";
        TouTiaoAdLoader.loadInterstitialAd(activity,verticalImgIdTemp, this);
    }

    @Override
    public void destoryInterstitialAd() {
        // Once the reference is dropped, a later onFullScreenVideoCached() finds null and shows
        // nothing.
        if(mttFullVideoAd != null){
            mttFullVideoAd =null;
        }
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        //当视频全文件缓存后执行
    }

    @Override
    public void onError(int code, String message) {
        Log.d("zhjunliu","头条插屏广告请求失败======code=="+code+"，message====="+message);
        // The failure is reported to the manager, and no ad reference is stored.
        mManager.onError();
    }

    /**
     * 请求广告后的广告素材回调
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        if(ad == null){
            return;
        }
        // The ad is stored but not shown here; showing waits for the no-argument cached callback.
        mttFullVideoAd = ad;
        bindAdListener(ad);
    }


    @Override
    public void onFullScreenVideoCached() {
        if (mttFullVideoAd != null) {
            // mContext is cast to Activity, so the context given to the constructor must be an
            // Activity or this line throws ClassCastException. The reference is cleared right
            // after, so a repeated cached callback cannot show the same ad twice.
            mttFullVideoAd.showFullScreenVideoAd((Activity) mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            //展示广告后释放广告引用
            mttFullVideoAd = null;
        }
    }

    /**
     * 绑定广告交互监听器
     */
    private void bindAdListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }


    @Override
    public int getAdvertType() {
        // Returns 1001, the same value that the feed and splash classes in this package return.
        return 1001;
    }


}
