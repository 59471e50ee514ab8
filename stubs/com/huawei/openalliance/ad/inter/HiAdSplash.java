/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

/** Splash ad availability. No splash ad is ever cached here, so none is available. */
public class HiAdSplash {

    private static HiAdSplash sInstance;

    private HiAdSplash() {
    }

    public static synchronized HiAdSplash getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiAdSplash();
        }
        return sInstance;
    }

    /** Always false: this stand-in has no ads. */
    public boolean isAvailable(AdSlotParam adSlotParam) {
        return false;
    }
}
