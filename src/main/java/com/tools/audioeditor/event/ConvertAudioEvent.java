/*
 * Reports conversion progress as a finish flag, total and current counts, a percentage and an
 * output path. Percent is supplied by the sender rather than derived from current and total. The
 * empty constructor leaves zeros, false and null.
 */
package com.tools.audioeditor.event;

public class ConvertAudioEvent {
    public boolean isFinish;
    public int total;
    public int current;
    public int percent;
    public String fielPath;

    public ConvertAudioEvent() {

    }

    public ConvertAudioEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
