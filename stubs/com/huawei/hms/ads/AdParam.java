/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.hms.ads;

/** Ad request parameters; the project only builds the default request. */
public class AdParam {

    private AdParam() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
