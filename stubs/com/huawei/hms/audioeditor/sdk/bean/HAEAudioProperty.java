/* Stand-in for the Huawei Audio Editor SDK's HAEAudioProperty (SDK not served by any registry):
 * export settings. The encode format is an FFmpeg codec id: 86017 mp3, 65536 16-bit PCM (wav),
 * 86028 flac. */
package com.huawei.hms.audioeditor.sdk.bean;

public class HAEAudioProperty {

    private int encodeFormat = 86017;
    private int sampleRate = 44100;
    private int channels = 2;

    public void setEncodeFormat(int encodeFormat) {
        this.encodeFormat = encodeFormat;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getEncodeFormat() {
        return encodeFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }
}
