/*
 * Reports each scroll with its offset, the time reached and the isActionUp flag.
 */
package com.tools.audioeditor.ui.widget.waveform;

public interface WaveformOnScrollerListener {
    void onScroll(float offset, long currentTime, boolean isActionUp);
}
