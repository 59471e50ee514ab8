/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.inter.data;

/** Banner size in dp. */
public class BannerSize {

    /** Standard 320 x 50 dp banner. */
    public static final BannerSize BANNER = new BannerSize(320, 50);

    private final int mWidthDp;
    private final int mHeightDp;

    private BannerSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    @Override
    public String toString() {
        return mWidthDp + "x" + mHeightDp;
    }
}
