/*
 * Picks a banner ad network from the configured list, creates the matching banner class and loads
 * it into a container supplied by the caller. Each network is removed from the list just before it
 * loads. A failed banner calls onError, which picks from the remaining networks and reloads into
 * the remembered container. The fallback chain therefore ends once the list is empty and getAdType
 * returns -1.
 */
package com.tools.base.lib.advert.banner;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.huawei.HuaWeiBannerAdvert;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

public class BannerAdManager {

    private List<AdTypeBean> mAdTypeList;

    private Context mContext;

    private BaseBannerAd mBannerAdvert;

    private ViewGroup adContainer;

    private FrameLayout.LayoutParams adParams;

    public BannerAdManager(Context context) {
        initAdTypeList();
        this.mContext = context;
    }

    /**
     * Any previous banner is released first, and container and params are kept for onError
     * retries. A type with no case, such as -1, loads nothing.
     */
    public void loadBannerAd(int type, ViewGroup container, FrameLayout.LayoutParams params) {
        if (mBannerAdvert != null) {
            releaseBannerAd();
        }
        adContainer = container;
        adParams = params;
        switch (type) {
            // Huawei
            case 1004:
                // Removing the network before loading keeps onError from choosing it again.
                removeAdType(type);
                LogerUtils.d("加载华为banner广告 ============================");
                mBannerAdvert = new HuaWeiBannerAdvert(mContext, this);
                mBannerAdvert.loadBannerAd(container);
                break;
        }
    }

    private void initAdTypeList() {
        // 1: banner ad list
        mAdTypeList = AdvertHelper.getInstance().getAdTypeList(1);
    }

    /**
     * Returns -1 when the list is null or empty, or when AdvertUtils.getAdvertByRate yields null.
     */
    public int getAdType() {
        int type = -1;
        if (mAdTypeList == null || mAdTypeList.isEmpty()) {
            return type;
        }
        AdTypeBean adTypeBean = AdvertUtils.getAdvertByRate(mAdTypeList);
        if (adTypeBean != null) {
            type = adTypeBean.adType;
        }
        return type;
    }

    public void removeAdType(int type) {
        if (mAdTypeList == null) {
            return;
        }
        for (AdTypeBean adTypeBean : mAdTypeList) {
            if (type == adTypeBean.adType) {
                // The break right after remove ends the for-each loop before its iterator is used
                // again, so only the first match is dropped.
                mAdTypeList.remove(adTypeBean);
                break;
            }
        }
    }

    public void releaseBannerAd() {
        if (mBannerAdvert != null) {
            mBannerAdvert.releaseBannerAd();
        }
    }

    public void onError() {
        loadBannerAd(getAdType(), adContainer, adParams);

    }

    public FrameLayout.LayoutParams getNormalBannerLayoutParams() {
        Point size = ScreenUtils.getScreenSize(mContext);
        // Height is the width divided by 6.4 and rounded: a screen 1080 pixels wide gives 168.75,
        // so 169.
        return new FrameLayout.LayoutParams(size.x, Math.round(size.x / 6.4f));
    }

    public FrameLayout.LayoutParams getMarginBannerLayoutParams(int margin) {
        // Both side margins are converted from dp to pixels and subtracted. If they come to 96
        // pixels on a 1080-pixel screen, the width is 984 and the height rounds 153.75 to 154.
        int width = ScreenUtils.getScreenSize(BaseApplication.getInstance()).x - DensityUtil.dip2px(mContext, 2 * margin);
        return new FrameLayout.LayoutParams(width, Math.round(width / 6.4f));
    }

    public void release() {
        if (mBannerAdvert != null) {
            mBannerAdvert.release();
        }
    }

}
