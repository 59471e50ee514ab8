/*
 * Keeps the ad configuration in a lazily created singleton and answers two questions: which ad
 * network each slot should use, and whether ads show at all. A config given to setAdConfigBean is
 * split by position into splash, banner and interstitial lists and saved locally. When no config
 * is given, or a lookup finds its list null, the saved copy is read back instead. The network is
 * chosen by AdvertUtils.getAdvertByRate, which picks an advert at random, weighted by its show
 * rate for the requested slot.
 */
package com.tools.base.lib.advert;

import android.text.TextUtils;
import android.util.Log;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ObjectUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertHelper {

    public static final String AD_POSITION_SPLASH = "splash";
    public static final String AD_POSITION_BANNER = "banner";
    public static final String AD_POSITION_INTERSTITIAL = "interstitial";

    private static AdvertHelper mAdvertHelper;

    private AdvertHelper() {
    }

    /**
     * Last config applied or restored; isShowAd reads its showad flag, and a null value here means
     * ads are shown.
     */
    private AdConfigBean mConfigBean;
    /**
     * Per-position lists filled by initData; each entry carries a separate rate for every slot.
     */
    private List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> mSplashAdBean;

    private List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> mBannerAdBean;

    private List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> mInterstitialAdBean;


    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two racing
     * threads from each building one.
     */
    public static AdvertHelper getInstance() {
        if (mAdvertHelper == null) {
            synchronized (AdvertHelper.class) {
                if (mAdvertHelper == null) {
                    mAdvertHelper = new AdvertHelper();
                }
            }
        }
        return mAdvertHelper;
    }


    /**
     * Type 0 to 3 selects the splash, banner, interstitial or reward rate of each splash-list
     * entry. Entries whose chosen rate is zero are left out, so the result can be empty, and null
     * comes back when no splash list is loaded.
     */
    public List<AdTypeBean> getAdTypeList(int type) {
        if (mSplashAdBean == null || mSplashAdBean.isEmpty()) {
            return null;
        }
        List<AdTypeBean> list = new ArrayList<>();
        for (AdConfigBean.DataBean.AdvertListBean.AdvertsBean bean : mSplashAdBean) {
            switch (type) {
                case 0:
                    if (bean.getShowrate() != 0) {
                        LogerUtils.d("广告商名称=======splash========" + bean.getAdvertname() + ", showRate=========" + bean.getShowrate());
                        list.add(new AdTypeBean(bean.getAdverttype(), bean.getShowrate()));
                    }
                    break;

                case 1:
                    if (bean.getBannershowrate() != 0) {
                        LogerUtils.d("广告商名称=======banner========" + bean.getAdvertname() + ", showRate=========" + bean.getBannershowrate());
                        list.add(new AdTypeBean(bean.getAdverttype(), bean.getBannershowrate()));
                    }
                    break;

                case 2:
                    if (bean.getInterstitalshowrate() != 0) {
                        LogerUtils.d("广告商名称=======interstital========" + bean.getAdvertname() + ", showRate=========" + bean.getInterstitalshowrate());
                        list.add(new AdTypeBean(bean.getAdverttype(), bean.getInterstitalshowrate()));
                    }
                    break;
                case 3:
                    if (bean.getRewardshowrate() != 0) {
                        LogerUtils.d("广告商名称=======reward========" + bean.getAdvertname() + ", showRate=========" + bean.getRewardshowrate());
                        list.add(new AdTypeBean(bean.getAdverttype(), bean.getRewardshowrate()));
                    }
                    break;
            }
        }

        return list;
    }

    public int getSplashAdType() {
        return getAdTypeByAdverts(mSplashAdBean, 0);
    }

    public int getBannerAdType() {
        return getAdTypeByAdverts(mSplashAdBean, 1);
    }


    public int getInterstitialAdType() {
        return getAdTypeByAdverts(mSplashAdBean, 2);
    }


    /**
     * Falls back to ADVERT_TOUTUAO when the list is null, the weighted pick returns null, or every
     * rate is zero. A null list also triggers loadLocalData, which refreshes the stored fields
     * from saved data.
     */
    private int getAdTypeByAdverts(List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> adverts, int adType) {
        if (adverts == null) {
            loadLocalData();
        }
        int advertType = AdConstant.ADVERT_TOUTUAO;

        if (adverts != null) {
            AdConfigBean.DataBean.AdvertListBean.AdvertsBean advert = AdvertUtils.getAdvertByRate(adverts, adType);
            if (advert != null) {
                advertType = advert.getAdverttype();
            }
        }
        return advertType;
    }


    /**
     * Applies the config in memory first so lookups see it at once, then writes it under
     * key_ad_config on a worker thread. A null argument restores the last saved copy instead.
     */
    public void setAdConfigBean(AdConfigBean adBean) {
        if (adBean == null) {
            loadLocalData();
            return;
        }
        mConfigBean = adBean;
        initData(mConfigBean);
        ThreadUtils.startThread(() -> ObjectUtils.saveObject("key_ad_config", adBean));

    }

    /**
     * Any channel other than the one compared here is always allowed. That channel needs the
     * device clock on automatic time and the current date past the install time advanced by one
     * through TimeUtils.addDate.
     */
    public boolean isShowAdWithHuaWeiChannel(String channel) {
        if (!TextUtils.equals(channel, "channel_zhihuiyun")) {
            return true;
        }

        if (!AppUtils.isTimeAutomatic(BaseApplication.getInstance())) {
            Log.d("ad_debug", "不是自动同步时间================================");
            return false;
        }
        String installTime = AppUtils.getAppInstallTime(BaseApplication.getInstance());
        String tempTime = TimeUtils.addDate(installTime, 1);

        Log.d("ad_debug", "tempTime====================" + tempTime);
        if (!TimeUtils.afterTime(DateUtils.getCurrentDate(), tempTime)) {

            return false;
        }
        return true;


    }


    /**
     * The channel gate runs first. After it, ads show when there is no config or data, or when
     * showad equals zero; any other showad value turns them off.
     */
    public boolean isShowAd() {

        final String channel = ChannelUtils.getChannel();
        if (TextUtils.equals(channel, "channel_zhihuiyun")) {
            if (!isShowAdWithHuaWeiChannel(channel)) {
                return false;
            }
        }

        return mConfigBean == null || mConfigBean.getData() == null || mConfigBean.getData().getShowad() == 0;

    }

    /**
     * A missing config, data or advert list clears all three lists. Otherwise only positions
     * present in the list are overwritten, a repeated position keeps its last entry, and unknown
     * positions are ignored.
     */
    private void initData(AdConfigBean adTypeBean) {
        if (adTypeBean == null || adTypeBean.getData() == null || adTypeBean.getData().getAdvertList() == null) {
            mSplashAdBean = null;
            mBannerAdBean = null;
            mInterstitialAdBean = null;
            return;
        }
        for (AdConfigBean.DataBean.AdvertListBean advertListBean : adTypeBean.getData().getAdvertList()) {
            String adPosition = advertListBean.getAdposition();
            switch (adPosition) {
                case AD_POSITION_SPLASH:
                    mSplashAdBean = advertListBean.getAdverts();
                    break;

                case AD_POSITION_BANNER:
                    mBannerAdBean = advertListBean.getAdverts();
                    break;

                case AD_POSITION_INTERSTITIAL:
                    mInterstitialAdBean = advertListBean.getAdverts();
                    break;

                default:
                    break;
            }
        }

    }


    /**
     * Reads back what setAdConfigBean saved; if the read yields null, initData clears the lists.
     */
    private void loadLocalData() {
        mConfigBean = (AdConfigBean) ObjectUtils.getObject("key_ad_config");
        initData(mConfigBean);
    }
}
