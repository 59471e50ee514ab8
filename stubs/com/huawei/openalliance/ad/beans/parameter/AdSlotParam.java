/* Stand-in for the Huawei Ads SDK (com.huawei.hms:ads-lite / ads-prime, not served by any
 * registry here): no ad is ever loaded; every load reports a failure on the main looper. */
package com.huawei.openalliance.ad.beans.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ad slot request: ad unit ids and screen orientation. */
public class AdSlotParam {

    private final List<String> mAdIds;
    private final int mOrientation;

    private AdSlotParam(Builder builder) {
        mAdIds = Collections.unmodifiableList(new ArrayList<>(builder.mAdIds));
        mOrientation = builder.mOrientation;
    }

    public static class Builder {
        private final List<String> mAdIds = new ArrayList<>();
        private int mOrientation;

        public Builder() {
        }

        public Builder setAdIds(List<String> adIds) {
            mAdIds.clear();
            if (adIds != null) {
                mAdIds.addAll(adIds);
            }
            return this;
        }

        /** 1 portrait, 0 landscape. */
        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam(this);
        }
    }
}
