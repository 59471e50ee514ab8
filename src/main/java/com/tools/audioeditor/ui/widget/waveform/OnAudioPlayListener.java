/*
 * Playback events that PlayAudioHelper forwards from the editor's play callback.
 */
package com.tools.audioeditor.ui.widget.waveform;

public interface OnAudioPlayListener {

    void onPlayProgress(long currentTime);

    void onPlayFinished();

    void onPlayStopped();

    void onPlayFailed();

}
