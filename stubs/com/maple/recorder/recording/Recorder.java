/* Stand-in for the "maple" Android recorder library (com.maple.recorder, not served by any registry):
   the handle returned by MsRecorder.wav(...) that drives one recording. */
package com.maple.recorder.recording;

public interface Recorder {

    /** Starts capturing into the file (truncating it) on a background thread. */
    void startRecording();

    /** Stops capturing; the file stays open so resumeRecording() appends to it. */
    void pauseRecording();

    /** Continues capturing after pauseRecording(), appending to the same file. */
    void resumeRecording();

    /** Ends the recording, releases the microphone and writes the final WAV header. Blocks until done. */
    void stopRecording();
}
