/*
 * Callback pair for recorded audio bytes and per-chunk amplitude values.
 */
package com.tools.audioeditor.recorder;

public interface RecordDataListener {

    void onData(byte[] data);
    void onAudioAmp(int amp);
}
