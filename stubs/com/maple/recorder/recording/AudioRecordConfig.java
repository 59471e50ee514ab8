/* Stand-in for the "maple" Android recorder library (com.maple.recorder, not served by any registry):
   the capture settings handed to android.media.AudioRecord and to WavHeader. */
package com.maple.recorder.recording;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioRecordConfig {

    private final int audioSource;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;

    AudioRecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    int audioSource() {
        return audioSource;
    }

    int sampleRate() {
        return sampleRate;
    }

    int channelConfig() {
        return channelConfig;
    }

    int audioFormat() {
        return audioFormat;
    }

    int channelCount() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    /** The recorder reads 16-bit PCM only. */
    int bitsPerSample() {
        return 16;
    }

    /** Microphone, 44100 Hz, mono, 16-bit PCM. */
    public static class Default extends AudioRecordConfig {
        public Default() {
            super(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
        }
    }
}
