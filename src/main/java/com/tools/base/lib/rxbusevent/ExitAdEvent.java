/*
 * Plain data holder with public fields for a success flag, an untyped advert object and an int ad
 * type; either constructor fills them.
 */
package com.tools.base.lib.rxbusevent;

public class ExitAdEvent {
    /**
     * 是否成功
     */
    public boolean success;
    /**
     * 广告
     */
    public Object advert;
    /**
     * 广告类型
     */
    public int adType;

    public ExitAdEvent() {
    }

    public ExitAdEvent(boolean success, Object advert, int adType) {
        this.success = success;
        this.advert = advert;
        this.adType = adType;
    }
}
