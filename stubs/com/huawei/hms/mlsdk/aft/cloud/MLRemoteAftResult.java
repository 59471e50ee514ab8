/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): a transcription result, its text and its timed words and sentences.
 * Segment times are milliseconds from the start of the audio. */
package com.huawei.hms.mlsdk.aft.cloud;

import java.io.Serializable;
import java.util.List;

public class MLRemoteAftResult {

    private String taskId;
    private String text;
    private boolean complete;
    private List<Segment> words;
    private List<Segment> sentences;

    public MLRemoteAftResult(String text) {
        this.text = text;
    }

    public MLRemoteAftResult(String taskId, String text, boolean complete, List<Segment> sentences) {
        this.taskId = taskId;
        this.text = text;
        this.complete = complete;
        this.sentences = sentences;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getText() {
        return text;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public List<Segment> getWords() {
        return words;
    }

    public void setWords(List<Segment> words) {
        this.words = words;
    }

    public List<Segment> getSentences() {
        return sentences;
    }

    public void setSentences(List<Segment> sentences) {
        this.sentences = sentences;
    }

    /** A recognized word or sentence with its start and end time in milliseconds. */
    public static class Segment implements Serializable {
        private String text;
        private int startTime;
        private int endTime;

        public Segment(String text, int startTime, int endTime) {
            this.text = text;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getText() {
            return text;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }
    }
}
