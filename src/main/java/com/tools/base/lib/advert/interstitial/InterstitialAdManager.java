/*
 * Picks and loads interstitial ads from the ad-type list that AdvertHelper returns for key 2.
 * getAdType draws one type by rate from the list. loadInterstitialAd destroys any current ad,
 * drops the chosen type from the list and builds the matching implementation. onError draws again
 * and loads that type, so each failure moves on to the types left. When the list is empty, -1 is
 * drawn and nothing loads.
 */
package com.tools.base.lib.advert.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.huawei.HuaWeiInterstitialAdvert;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

public class InterstitialAdManager {

    private Context mContext;

    private BaseInterstitialAd mBannerAdvert;

    private List<AdTypeBean> mAdTypeList;

    public InterstitialAdManager(Context context) {
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(2);
        mContext = context;
    }

    /**
     * Only type 1004 builds an ad; any other type just destroys the current one.
     */
    public void loadInterstitialAd(int adType, ViewGroup group) {
        if (mBannerAdvert != null) {
            destoryInterstitialAd();
        }
        if (adType == 1004) {//加载华为广告
            LogerUtils.d("加载华为插屏广告========================");
            removeAdType(adType);
            mBannerAdvert = new HuaWeiInterstitialAdvert(mContext, this);
            // mContext is cast to Activity, so this manager must be built with an Activity context
            // or this throws ClassCastException.
            mBannerAdvert.loadInterstitialAd((Activity) mContext, group);
        }
    }

    /**
     * 获取加载插屏广告类型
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
                // Removing inside the for-each loop is only safe because of the break that
                // follows; going on iterating would throw ConcurrentModificationException. Only
                // the first entry with a matching type is removed.
                mAdTypeList.remove(bean);
                break;
            }
        }
    }

    /**
     * 销毁广告
     */
    public void destoryInterstitialAd() {
        if (mBannerAdvert != null) {
            mBannerAdvert.destoryInterstitialAd();
        }
    }

    public void onError() {
        // Retries pass a null container, so the next implementation gets no ViewGroup.
        loadInterstitialAd(getAdType(), null);
    }
}
