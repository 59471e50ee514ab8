/*
 * Recorder lifecycle states, set by RecorderHelper on start, pause, resume and stop.
 */
package com.tools.audioeditor.recorder;

public enum RecordState {
    IDLE,
    RECORDING,
    PAUSE,
    STOP
}
