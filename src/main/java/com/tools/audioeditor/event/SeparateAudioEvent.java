/*
 * Reports separation progress as a finish flag, total and current counts, a sender-given percent
 * and an output path. The empty constructor leaves the defaults.
 */
package com.tools.audioeditor.event;

public class SeparateAudioEvent {
    public boolean isFinish;
    public int total;
    public int current;
    public int percent;
    public String fielPath;

    public SeparateAudioEvent() {

    }

    public SeparateAudioEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
