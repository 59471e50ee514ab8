/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.widget.FrameLayout;

/** Empty container where a splash ad would be shown. */
public class SplashView extends FrameLayout {

    public SplashView(Context context) {
        super(context);
    }
}
