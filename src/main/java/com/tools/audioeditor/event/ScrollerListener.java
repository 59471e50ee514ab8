/*
 * Carries a progress type, an offset value and a total. The constructor's value argument is stored
 * in magrin.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.Ringdroid.View.Enum.ProgressEnum;

public class ScrollerListener {

    public ProgressEnum.Type type;

    public int magrin;

    public int total;

    public ScrollerListener() {
    }

    public ScrollerListener(ProgressEnum.Type type, int value, int total) {
        this.type = type;
        this.magrin = value;
        this.total = total;
    }
}
