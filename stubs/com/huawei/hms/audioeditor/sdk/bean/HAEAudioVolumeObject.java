/* Stand-in for the Huawei Audio Editor SDK's HAEAudioVolumeObject (SDK not served by any
 * registry): the volume of the audio at one time (ms) of the timeline, out of getMaxValue(). */
package com.huawei.hms.audioeditor.sdk.bean;

public class HAEAudioVolumeObject {

    private long time;
    private final float volume;
    private final float maxValue;

    public HAEAudioVolumeObject(long time, float volume, float maxValue) {
        this.time = time;
        this.volume = volume;
        this.maxValue = maxValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getVolume() {
        return volume;
    }

    public float getMaxValue() {
        return maxValue;
    }
}
