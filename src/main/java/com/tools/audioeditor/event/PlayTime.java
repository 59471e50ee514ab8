/*
 * Carries one long time value. Its unit is whatever the sender passes.
 */
package com.tools.audioeditor.event;

/**
 * 播放的实际时间
 */
public class PlayTime {

    public long currentTime;

    public PlayTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
