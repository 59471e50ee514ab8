/*
 * Serializable result of a speech-to-text task: its state, the cloud error code and message, the
 * task id, the source audio path and name, creation and completion times, the recognized text, its
 * sentence and word segment lists, sentence offsets and duration. Constructors fill either the
 * start-of-task fields alone or those together with the recognition result.
 */
package com.tools.audioeditor.bean;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.tools.audioeditor.transformview.SegmentTextOffset;

import java.io.Serializable;
import java.util.List;

public class TransformResultBean implements Serializable {
    public int states;
    /**
     * Cloud API回调错误码。key  mlsdk\aft\cloud\MLAftErrors.java
     */
    public int errorCode = -1;
    /**
     * Cloud API回调异常信息。
     */
    public String msg;

    /**
     * 任务ID
     */
    public String taskId;

    //源文件路径
    public String audioPath;

    //源文件名称
    public String audioFileName;

    //创建时间
    public String createTime;

    //转文字结果TXT路径
    public String textFilePath;

    /**
     * 长文本语音识别结果
     */
    public String result;

    /**
     * 完成时间
     */
    public String completeTime;

    /**
     * 句子列表
     */
    public List<MLRemoteAftResult.Segment> sentences;
    /**
     * 单词列表
     */
    public List<MLRemoteAftResult.Segment> words;

    //断句结果
    public List<SegmentTextOffset> mSegmentTextOffsets;

    //时长
    public long duration;

    /**
     * Leaves errorCode at -1 and every other field at its default.
     */
    public TransformResultBean() {
    }

    /**
     * Fills only the task and source fields; result, segments, completeTime and the text path stay
     * null.
     */
    public TransformResultBean(int states, String taskId, String audioPath, String audioFileName, String createTime, long duration) {
        this.states = states;
        this.taskId = taskId;
        this.audioPath = audioPath;
        this.audioFileName = audioFileName;
        this.createTime = createTime;
        this.duration = duration;
    }

    /**
     * Takes words before sentences; errorCode, msg, textFilePath and mSegmentTextOffsets are not
     * set here.
     */
    public TransformResultBean(int states, String taskId, String audioPath, String audioFileName, String createTime, String result, List<MLRemoteAftResult.Segment> words, List<MLRemoteAftResult.Segment> sentences, String completeTime, long duration) {
        this.states = states;
        this.taskId = taskId;
        this.audioPath = audioPath;
        this.audioFileName = audioFileName;
        this.createTime = createTime;
        this.result = result;
        this.words = words;
        this.sentences = sentences;
        this.completeTime = completeTime;
        this.duration = duration;
    }
}
