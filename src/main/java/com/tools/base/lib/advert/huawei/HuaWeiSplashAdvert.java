/*
 * Shows a Huawei splash ad in a PPSSplashView container and leaves the splash screen through
 * toHome once the ad is dismissed, times out or is unavailable. The hasPaused flag lets jump act
 * only once and blocks it while the activity is stopped. The onAdLoadFail flag keeps a dismiss
 * after a failure from jumping, since failures go to the manager's load listener instead. The
 * load, the listener and the 10-second timeout are set up only when the container is a
 * PPSSplashView.
 */
package com.tools.base.lib.advert.huawei;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.tools.base.lib.advert.splash.BaseSplashAd;
import com.tools.base.lib.bean.AdErrorBean;
import com.tools.base.lib.ui.activity.BaseSplashActivity;
import com.tools.base.lib.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaWeiSplashAdvert extends BaseSplashAd {

    private static final int MSG_AD_TIMEOUT = 1001;

    private static final int AD_TIMEOUT = 10 * 1000;

    private boolean hasPaused = false;

    private ViewGroup mSplashContainer;

    private boolean onAdLoadFail = false;

    private static final int DEVICE_TYPE = 4;

    // Leaves the splash screen on timeout if the activity still has focus
    private Handler timeoutHandler = new Handler((msg) -> {
        if (mActivity.hasWindowFocus()) {
            jump();
        }
        return false;
    });

    @Override
    public void loadAd(BaseSplashActivity activity, ViewGroup adContainer) {
        this.mSplashContainer = adContainer;
        this.mActivity = activity;
        loadHuaWeiAd();
    }

    private void loadHuaWeiAd() {
        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        List<String> list = new ArrayList<>(1);
        list.add("YOUR_SPLASH_AD_ID");
        builder.setAdIds(list);
        builder.setOrientation(1);
        // If the SDK reports the slot unavailable, the screen is left at once without loading.
        if (!HiAdSplash.getInstance(mSplashContainer.getContext()).isAvailable(builder.build())) {
            jump();
            return;
        }
        if (mSplashContainer instanceof PPSSplashView) {
            PPSSplashView splashView = (PPSSplashView) mSplashContainer;
            splashView.setAdSlotParam(builder.build());
            splashView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("AdDebug", "onAdLoaded");
                    LogerUtils.d("华为广告加载成功==================开屏");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    onAdLoadFail = true;
                    LogerUtils.d("华为广告加载失败===========开屏 code=======" + i);
                    loadFail();
                }

                @Override
                public void onAdDismissed() {
                    LogerUtils.d("华为广告关闭==================开屏");
                    if (!onAdLoadFail) {
                        jump();
                    }
                }
            });

            splashView.loadAd();

            // Removing any pending message first keeps at most one timeout queued, which fires
            // AD_TIMEOUT (10,000 ms) after this load.
            timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
        }
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onStop() {
        // Cancelling the timeout and setting hasPaused stop jump from running while the activity
        // is in the background.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing hasPaused lets this jump go through, so coming back to a stopped splash screen
        // goes straight home.
        hasPaused = false;
        jump();
    }

    public void jump() {
        if (!hasPaused) {
            // The flag is set before toHome so that a second trigger, from the timeout or a
            // dismiss, does nothing.
            hasPaused = true;
            toHome();
        }
    }

    @Override
    public void loadFail() {
        if (manager != null && manager.mLoadListener != null) {
            // The bean is passed without the SDK error code, which is only logged.
            AdErrorBean errorBean = new AdErrorBean();
            manager.mLoadListener.fail(errorBean);
        }
    }

    @Override
    public void loadComplete() {
    }

    @Override
    public int getAdvertType() {
        return 1004;
    }

}
