/*
 * Holds one recognized sentence's time span and its character span in the transcript. Values are
 * set only by the constructor and have no setters, so an instance never changes.
 */
package com.tools.audioeditor.transformview;

import java.io.Serializable;

/**
 * 断句结果：一句识别结果在转写全文中的位置。
 * 时间为毫秒（与播放进度同一单位），字符区间为 [startOffset, endOffset)。
 */
public class SegmentTextOffset implements Serializable {
    private int startTime;
    private int endTime;
    private int startOffset;
    private int endOffset;

    /**
     * The times come first, then the offsets. For example, (1500, 3200, 0, 12) means 1.5 s to 3.2
     * s and characters 0 to 11.
     */
    public SegmentTextOffset(int startTime, int endTime, int startOffset, int endOffset) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }
}
