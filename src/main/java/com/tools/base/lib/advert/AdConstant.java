/*
 * Groups the fixed values the ad code compares against. These are integer switch states, integer
 * codes for each ad network type, and string app and position identifiers for each network and ad
 * slot. AdvertHelper returns one of the network codes from a weighted pick, so these integers must
 * match the adverttype values carried in the saved ad config.
 */
package com.tools.base.lib.advert;

public class AdConstant {

    //广告开关
    public final static int AD_SWITCH_OPEN = 0;
    public final static int AD_SWITCH_CLOSE = 1;
    //广告类型
    public static final int ADVERT_NONE = -1;
    /**
     * ADVERT_NONE is negative, so it cannot collide with the network codes, which run from 1000 to
     * 1004.
     */
    public static final int ADVERT_GDT = 1000;
    public static final int ADVERT_TOUTUAO = 1001;
    public static final int ADVERT_BAIDU = 1002;
    public static final int ADVERT_SELF = 1003;
    public static final int ADVERT_HUAWEI = 1004;

    //广告配置
    public static final String APP_ID_GDT = "YOUR_GDT_APP_ID";
    public static final String APP_ID_TOUTIAO = "YOUR_TOUTIAO_APP_ID";

    //位置配置
    public final static String POSITION_ID_SPLASH = "YOUR_GDT_SPLASH_POS_ID";

    public static final String POS_ID_BANNER2 = "YOUR_GDT_BANNER_POS_ID";
    public static final String POS_ID_INTERSTITIAL = "YOUR_GDT_INTERSTITIAL_POS_ID";

    public static final String POS_ID_FEED_GDT = "YOUR_GDT_FEED_POS_ID";

    public static final String POS_ID_FEED_TOUTIAO = "";

    public static final String POS_ID_SPLASH_TOUTIAO = "YOUR_TOUTIAO_SPLASH_POS_ID";
    public static final String POS_ID_BANNER_TOUTIAO = "YOUR_TOUTIAO_BANNER_POS_ID";
    public static final String POS_ID_INTERSTITIAL_TOUTIAO = "YOUR_TOUTIAO_INTERSTITIAL_POS_ID";

    public static final String POS_ID_SPLASH_HUAWEI = "YOUR_HUAWEI_SPLASH_POS_ID";
    public static final String POS_ID_BANNER_HUAWEI = "YOUR_HUAWEI_BANNER_POS_ID";
    public static final String POS_ID_INTERSTITIAL_HUAWEI = "YOUR_HUAWEI_INTERSTITIAL_POS_ID";

}
