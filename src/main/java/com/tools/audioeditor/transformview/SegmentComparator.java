/*
 * Orders segments ascending by start time, using the difference of the two start times.
 */
package com.tools.audioeditor.transformview;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;

import java.util.Comparator;

public class SegmentComparator implements Comparator<MLRemoteAftResult.Segment> {
    @Override
    public int compare(MLRemoteAftResult.Segment seg1, MLRemoteAftResult.Segment seg2) {
        return seg1.getStartTime() - seg2.getStartTime();
    }
}
