/*
 * Pairs an ad slot type with its show rate, both plain ints with no range check.
 */
package com.tools.base.lib.bean;

public class AdTypeBean {
    /**
     * 广告位类型
     */
    public int adType;
    /**
     * 该广告位的展示概率
     */
    public int showRate;

    public AdTypeBean(int adType, int showRate) {
        super();
        this.adType = adType;
        this.showRate = showRate;
    }
}
