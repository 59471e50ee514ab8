/*
 * Chooses and loads a splash ad and decides when the splash screen moves on to the home page. Ad
 * types come from AdvertHelper for key 0. getAdType draws a type by rate, and loadSplashAd removes
 * that type and creates the matching ad, which it wires to this manager and activity. Activity
 * lifecycle calls pass through to the current ad.
 */
package com.tools.base.lib.advert.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.LoadAdListener;
import com.tools.base.lib.advert.huawei.HuaWeiSplashAdvert;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.ui.activity.BaseSplashActivity;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

public class SplashAdManager {

    private List<AdTypeBean> mAdTypeList;

    public LoadAdListener mLoadListener;

    public boolean canJump = false;

    public BaseSplashAd mSplashAd;

    private BaseSplashActivity mActivity;

    public SplashAdManager(BaseSplashActivity activity) {
        initAdTypeList();
        mActivity = activity;
    }

    public void initAdTypeList() {
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(0);
    }

    /**
     * The listener is replaced even for an unknown type. Only 1004 creates a new ad; otherwise
     * mSplashAd keeps any earlier ad.
     */
    public void loadSplashAd(int adType, ViewGroup group, LoadAdListener listener) {
        mLoadListener = listener;
        if (adType == 1004) {//加载华为开屏广告
            LogerUtils.d("adtrace", "加载华为开屏===============================");
            removeAdType(adType);
            mSplashAd = new HuaWeiSplashAdvert();
            mSplashAd.setSplashAdManager(this);
            mSplashAd.loadAd(mActivity, group);
        }
    }

    /**
     * 获取加载开屏广告类型
     */
    public int getAdType() {
        int adType = -1;
        if (mAdTypeList != null && !mAdTypeList.isEmpty()) {
            AdTypeBean bean = AdvertUtils.getAdvertByRate(mAdTypeList);
            if (bean != null) {
                adType = bean.adType;
            }
        }
        return adType;
    }

    /**
     * 移除该广告类型
     */
    public void removeAdType(int adType) {
        if (mAdTypeList == null) {
            return;
        }
        for (AdTypeBean bean : mAdTypeList) {
            if (adType == bean.adType) {
                // The break keeps the for-each from going on after the removal, which would throw
                // ConcurrentModificationException.
                mAdTypeList.remove(bean);
                break;
            }
        }
    }

    /**
     * 跳转主页
     */
    public void toHome() {
        if (mActivity != null) {
            mActivity.toHome();
        }
    }

    /**
     * 判断是否进入下一页
     */
    public void next(Activity activity) {
        // Before any ad exists, calls are ignored and canJump is not set.
        if (mSplashAd == null) {
            return;
        }
        // It works as a two-step gate. From false, the first call only sets canJump to true and
        // the second goes home. After setCanJump(true), a single call goes home.
        if (canJump) {
            // This goes through the ad's own toHome, which uses the ad's mActivity, not this
            // manager's.
            mSplashAd.toHome();
        } else {
            canJump = true;
        }
    }

    public void onPause() {
        if (mSplashAd != null)
            mSplashAd.onPause();
    }

    public void onResume() {
        if (mSplashAd != null)
            mSplashAd.onResume();
    }

    public void onStop() {
        if (mSplashAd != null)
            mSplashAd.onStop();
    }

    public void onRestart() {
        if (mSplashAd != null)
            mSplashAd.onRestart();
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
        Log.d("adtrace", "can jump=========================" + canJump);
    }
}
