/*
 * Carries a recording time as a long. Its unit is decided by the sender.
 */
package com.tools.audioeditor.event;

public class RecorderTime {

    public long time;

    public RecorderTime(long time) {
        this.time = time;
    }

}
