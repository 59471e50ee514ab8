/*
 * Fetches a splash ad, puts its view into the given container and decides when to leave for the
 * home screen. loadAd stores the container and activity, notes the request time and starts the
 * request. A render success leads to setSplashAd. Load and render failures both go through
 * loadFail to the manager's listener. Leaving depends on the close type and on manager.canJump:
 * next() sets that flag on a first call and acts on a second, and onRestart forces it true.
 */
package com.tools.base.lib.advert.toutiao;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tools.base.lib.advert.splash.BaseSplashAd;
import com.tools.base.lib.bean.AdErrorBean;
import com.tools.base.lib.ui.activity.BaseSplashActivity;

public class TouTiaoSplashAdvert extends BaseSplashAd implements TTAdNative.CSJSplashAdListener{

    private ViewGroup mSplashContainer;

    @Override
    public void loadAd(BaseSplashActivity activity, ViewGroup adContainer) {
        this.mSplashContainer = adContainer;
        this.mActivity = activity;
        // The request time is recorded in the base-class field just before the request is sent.
        fetchSplashADTime = System.currentTimeMillis();
        TouTiaoAdLoader.loadSplashAD(mActivity,this);
    }

    @Override
    public void loadFail() {
        // With no manager or no load listener, the failure is not reported anywhere.
        if(manager != null && manager.mLoadListener != null) {
            manager.mLoadListener.fail(new AdErrorBean());
        }
    }

    @Override
    public void loadComplete() {
        //加载完成
    }

    /**
     * 跳转首页
     */
    private void next(){
        // canJump works as a two-step latch. A call made while it is false only sets it to true,
        // and a later call made while it is true goes home.
        if (manager.canJump) {
            toHome();
        } else {
            manager.canJump = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Setting the flag before next() makes a restart always go home at once, even if an
        // earlier click-through close only armed the latch.
        manager.canJump = true;
        next();
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        //开屏广告素材加载成功
        Log.d("zhjunliu","======================================头条开屏广告素材加载成功");
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        //开屏广告加载失败，执行该回调时没有广告展示，应用继续执行开屏阶段的代码逻辑
        Log.d("zhjunliu","头条开屏广告素材加载失败======code=========="+csjAdError.getCode()+", message======="+csjAdError.getMsg());
        loadFail();
    }

    /**
     * The ad is shown only after this render callback, not on onSplashLoadSuccess, which only
     * logs.
     */
    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        //渲染成功后展示广告
        setSplashAd(ad);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
        //开屏广告渲染失败，应用继续执行开屏阶段的代码
        Log.d("zhjunliu","头条开屏广告加载失败======code=========="+csjAdError.getCode()+", message======="+csjAdError.getMsg());
        loadFail();
    }

    /**
     * 展示广告
     */
    private void setSplashAd(CSJSplashAd ad) {
        if(ad == null){
            return;
        }
        View splashAdView = ad.getSplashView();
        // If the view or the container is missing, or the activity is finishing, the flow goes
        // home instead of showing the ad. The close listener below is still set on the ad.
        if(splashAdView == null || mSplashContainer == null || mActivity.isFinishing()){
            toHome();
        } else {
            //先将splashAdView从原来的父view移除，再添加到mSplashContainer
            ViewParent parent = splashAdView.getParent();
            // A View can have only one parent, and adding it while it is attached elsewhere throws
            // IllegalStateException. That is why it is detached first.
            if(parent instanceof ViewGroup){
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(splashAdView);
            }
            // Clearing the container leaves the ad view as its only child.
            mSplashContainer.removeAllViews();
            //把广告视图添加到容器
            mSplashContainer.addView(splashAdView);
        }

        //设置开屏广告交互监听
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                //开屏广告显示时回调
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                //开屏广告点击时回调
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                // Close types 1 and 2 go home directly. Type 3 goes through next(), so it leaves
                // only if the latch is already armed. Any other value does nothing.
                if(closeType == 1){
                    Log.d("zhjunliu","======================================头条开屏广告点击跳过");
                    toHome();
                } else if(closeType == 2){
                    Log.d("zhjunliu","======================================头条开屏广告倒计时结束");
                    toHome();
                } else if(closeType == 3){
                    Log.d("zhjunliu","======================================头条开屏广告点击跳转");
                    next();
                }
            }

        });
    }
    /**
     * Returns 1001, the same value that the feed and interstitial classes in this package return.
     */
    @Override
    public int getAdvertType() {
        return 1001;
    }
}
