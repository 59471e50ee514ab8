/*
 * Reports cut progress with a finish flag, total and current counts, a sender-supplied percentage
 * and an output path. The empty constructor leaves every field at its default.
 */
package com.tools.audioeditor.event;

public class CutAudioEvent {
    public boolean isFinish;
    public int total;
    public int current;
    public int percent;
    public String fielPath;

    public CutAudioEvent() {

    }

    /**
     * Signals only the path and the completion flag, leaving total, current and percent at 0.
     */
    public CutAudioEvent(String fielPath,boolean isFinish) {
        this.fielPath = fielPath;
        this.isFinish = isFinish;
    }

    public CutAudioEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
