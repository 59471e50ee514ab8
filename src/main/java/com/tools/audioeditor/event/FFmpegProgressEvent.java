/*
 * Reports command progress: finish flag, total, current, sender-given percent and output path. The
 * empty constructor leaves zeros and null.
 */
package com.tools.audioeditor.event;

public class FFmpegProgressEvent {
    public boolean isFinish;
    public int total;
    public int current;
    public int percent;
    public String fielPath;

    public FFmpegProgressEvent() {

    }

    public FFmpegProgressEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
