/*
 * Receives recorder state transitions and error messages from the recording helper.
 */
package com.tools.audioeditor.recorder;

public interface RecordStateListener {

    void onStateChange(RecordState state);

    void onError(String error);

}
