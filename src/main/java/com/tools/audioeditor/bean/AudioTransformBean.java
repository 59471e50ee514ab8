/*
 * Mutable record of one audio-to-text transform task: a Long id, the source audio path and file
 * name, a task id, the text output path and file name, a creation time string, a long duration and
 * a completion flag. Fields are private and are read or changed only through paired getters and
 * setters, and toString prints every field.
 */
package com.tools.audioeditor.bean;

public class AudioTransformBean {

    /**
     * A boxed Long rather than a long, so an object built with the empty constructor reports null
     * here until setId is called.
     */
    private Long id;

    private String audioPath;

    private String audioFileName;

    private String taskId;

    private String textPath;

    private String textFileName;

    private String createTime;

    private long duration;

    private boolean isComplete;

    /**
     * Sets all nine fields in declaration order, so callers must pass createTime as the seventh
     * argument, before duration and isComplete.
     */
    public AudioTransformBean(Long id, String audioPath, String audioFileName, String taskId, String textPath, String textFileName, String createTime, long duration, boolean isComplete) {
        this.id = id;
        this.audioPath = audioPath;
        this.audioFileName = audioFileName;
        this.taskId = taskId;
        this.textPath = textPath;
        this.textFileName = textFileName;
        this.createTime = createTime;
        this.duration = duration;
        this.isComplete = isComplete;
    }

    public AudioTransformBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTextPath() {
        return textPath;
    }

    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }

    public String getTextFileName() {
        return textFileName;
    }

    public void setTextFileName(String textFileName) {
        this.textFileName = textFileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Named getIsComplete rather than isComplete, to pair with setIsComplete; the empty
     * constructor leaves the flag false.
     */
    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean complete) {
        isComplete = complete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while id, duration and isComplete print bare,
        // so a null path shows as 'null'.
        return "AudioTransformBean{" +
                "id=" + id +
                ", audioPath='" + audioPath + '\'' +
                ", audioFileName='" + audioFileName + '\'' +
                ", taskId='" + taskId + '\'' +
                ", textPath='" + textPath + '\'' +
                ", textFileName='" + textFileName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", duration=" + duration +
                ", isComplete=" + isComplete +
                '}';
    }
}
