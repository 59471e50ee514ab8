/*
 * Pairs a time with its position on the screen, both held as public mutable fields.
 */
package com.tools.audioeditor.ui.widget.waveform;

public class AudioLocationInfo {
    //当前时间
    public long time;
    //在手机屏幕上的位置
    public float location;

    public AudioLocationInfo(){

    }

    public AudioLocationInfo(long time,float location){
        this.time = time;
        this.location = location;
    }
}
