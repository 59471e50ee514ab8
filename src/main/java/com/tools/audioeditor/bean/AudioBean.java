/*
 * Serializable description of one audio file: its path and name, display strings for duration,
 * size and format, the raw size and timestamp, and selection and transform state for the UI.
 * Instances sort by duration.
 */
package com.tools.audioeditor.bean;

import com.tools.audioeditor.utils.TimeUtils;

import java.io.Serializable;

public class AudioBean implements Serializable, Comparable<AudioBean> {
    //音频文件路径
    public String filePath;
    //音频文件名称
    public String fileName;
    //音频时长
    public String duration;
    //音频大小
    public String fileSize;
    //音频格式
    public String format;
    //音频文件大小
    public long size;
    //音频文件最后修改时间戳
    public long lastModified;
    //是否被选中
    public boolean isChecked;
    //分割类型
    public String separationType;
    //音频分割开始时间
    public int startTime;

    public int voice;
    //是否是app生成的
    public boolean isAppFile;
    //是否显示并选中
    public boolean isShowChecked;
    //音频转文字状态
    public int transformStates;
    //文字文件存放路径
    public String textFilePath;


    public AudioBean() {
    }

    public AudioBean(String filePath, String fileName, String duration, String fileSize, String format, long size) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.duration = duration;
        this.fileSize = fileSize;
        this.format = format;
        this.size = size;
    }

    /**
     * Converts the duration string to milliseconds through TimeUtils.getMsFromTime.
     */
    public long getAudioTime() {
        return TimeUtils.getMsFromTime(duration);
    }

    @Override
    public int compareTo(AudioBean audioBean) {
        // Subtracts the other file's duration from this one: 90000 ms against 60000 ms gives
        // 30000, which is positive, so the longer file sorts after the shorter one.
        return (int) (getAudioTime() - audioBean.getAudioTime());
    }
}
