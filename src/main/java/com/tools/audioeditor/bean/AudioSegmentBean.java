/*
 * Holds the start and end of one audio segment as double values.
 */
package com.tools.audioeditor.bean;

public class AudioSegmentBean {
    //开始时间
    public double start;
    //结束时间
    public double end;

    public AudioSegmentBean(double start, double end) {
        this.start = start;
        this.end = end;
    }
}
