/*
 * Static helpers for ad decisions: a channel check for direct downloads, a coin-flip network
 * choice, interstitial loading gated by AdvertHelper.isShowAd, and weighted random selection. Both
 * getAdvertByRate overloads join the show rates into a colon-separated string, let
 * getPositionByRate pick a one-based position, then turn it into a list index.
 */
package com.tools.base.lib.advert;

import android.app.Activity;
import android.text.TextUtils;

import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.AdTypeBean;
import com.tools.base.lib.utils.ChannelUtils;

import java.util.List;
import java.util.Random;

public class AdvertUtils {

    /**
     * Returns false only for the one channel named here; any other channel, including null, allows
     * direct download.
     */
    public static boolean adCanDirectDownload() {
        String channel = ChannelUtils.getChannel();
        if (TextUtils.equals(channel, "channel_zhihuiyun")) {
            return false;
        }
        return true;
    }


    /**
     * nextInt(2) + 1 yields 1 or 2 with equal chance, mapped to ADVERT_GDT or ADVERT_TOUTUAO.
     */
    public static int getAdType() {
        Random random = new Random();
        int adType = random.nextInt(2) + 1;
        return adType == 1 ? AdConstant.ADVERT_GDT : AdConstant.ADVERT_TOUTUAO;
    }


    /**
     * Returns null when ads are off, so callers must check for null; otherwise loading has already
     * started when the manager is returned.
     */
    public static InterstitialAdManager loadInterstitialAd(Activity activity) {
        if (AdvertHelper.getInstance().isShowAd()) {
            InterstitialAdManager interstitialAdManager = new InterstitialAdManager(activity);
            int type = interstitialAdManager.getAdType();
            interstitialAdManager.loadInterstitialAd(type, null);
            return interstitialAdManager;
        }
        return null;
    }


    public static AdTypeBean getAdvertByRate(List<AdTypeBean> listBeans) {
        String rateStr = null;
        for (AdTypeBean bean : listBeans) {

            rateStr = TextUtils.isEmpty(rateStr) ? bean.showRate + "" : rateStr + ":" + bean.showRate;
        }

        int pos = getPositionByRate(rateStr, listBeans.size());
        if (pos == -1) {
            return null;
        }
        // Converts the one-based position to an index; a parse failure returns 0, which becomes -1
        // here and yields null through the range check.
        pos--;
        if (pos >= 0 && pos < listBeans.size()) {
            return listBeans.get(pos);
        }
        return null;
    }


    /**
     * adType 0 to 3 chooses the splash, banner, interstitial or reward rate, joined in list order;
     * rates 1, 2 and 7 give "1:2:7".
     */
    public static AdConfigBean.DataBean.AdvertListBean.AdvertsBean getAdvertByRate(List<AdConfigBean.DataBean.AdvertListBean.AdvertsBean> listBeans, int adType) {
        if (listBeans == null || listBeans.isEmpty()) {
            return null;
        }
        String rateStr = null;
        for (AdConfigBean.DataBean.AdvertListBean.AdvertsBean bean : listBeans) {

            switch (adType) {
                case 0:
                    rateStr = TextUtils.isEmpty(rateStr) ? bean.getShowrate() + "" : rateStr + ":" + bean.getShowrate();
                    break;

                case 1:
                    rateStr = TextUtils.isEmpty(rateStr) ? bean.getBannershowrate() + "" : rateStr + ":" + bean.getBannershowrate();
                    break;
                case 2:
                    rateStr = TextUtils.isEmpty(rateStr) ? bean.getInterstitalshowrate() + "" : rateStr + ":" + bean.getInterstitalshowrate();
                    break;
                case 3:
                    rateStr = TextUtils.isEmpty(rateStr) ? bean.getRewardshowrate() + "" : rateStr + ":" + bean.getRewardshowrate();
                    break;
            }
        }

        int pos = getPositionByRate(rateStr, listBeans.size());
        if (pos == -1) {
            return null;
        }
        pos--;
        if (pos >= 0 && pos < listBeans.size()) {
            return listBeans.get(pos);
        }
        return null;
    }

    /**
     * rate 如 1:2:7,count分量总个数
     *
     * @return 1,2,3
     */
    private static int getPositionByRate(String rate, int count) {
        // Sums the first count weights, capped at the number of parts, draws a number from 1 to
        // that total, and returns the first position whose running sum reaches it. For "1:2:7", a
        // draw of 1 gives 1, 2 to 3 give 2, and 4 to 10 give 3.
        try {
            String[] rateStr = rate.split(":");
            int total = 0;
            if (rateStr.length <= count) {
                count = rateStr.length;
            }
            for (int i = 0; i < count; i++) {
                int multipleWeight = Integer.parseInt(rateStr[i]);
                total += multipleWeight;
            }
            // All-zero weights leave nothing to draw from, and nextInt rejects a zero bound, so -1
            // signals no choice.
            if (total == 0) {
                return -1;
            }
            Random random = new Random();
            int rate_num = random.nextInt(total) + 1;
            for (int i = 0; i < count; i++) {
                int sum = 0;
                for (int j = 0; j <= i; j++) {
                    int w = Integer.parseInt(rateStr[j]);
                    sum += w;
                }
                if (rate_num <= sum) {
                    return i + 1;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Returned after a NumberFormatException; callers treat 0 as no choice.
        return 0;
    }


}
