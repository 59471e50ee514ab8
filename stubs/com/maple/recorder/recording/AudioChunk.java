/* Stand-in for the "maple" Android recorder library (com.maple.recorder, not served by any registry):
   one buffer of 16-bit PCM samples read from the microphone. */
package com.maple.recorder.recording;

public class AudioChunk {

    private final int maxAmplitude;

    AudioChunk(short[] samples, int count) {
        int max = 0;
        for (int i = 0; i < count; i++) {
            int v = Math.abs((int) samples[i]);
            if (v > max) {
                max = v;
            }
        }
        maxAmplitude = max;
    }

    /** Peak absolute sample value of this chunk, 0..32768. */
    public int maxAmplitude() {
        return maxAmplitude;
    }
}
