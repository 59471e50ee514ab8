/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the state of a long task in the cloud. process runs from 0 to 100;
 * at 100 the text and sentences are final. */
package com.huawei.hms.mlsdk.aft.cloud.bo;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;

import java.util.List;

public class LongAftResult {

    private final String text;
    private final List<MLRemoteAftResult.Segment> sentences;
    private final double process;
    private final boolean retryFlag;

    public LongAftResult(String text, List<MLRemoteAftResult.Segment> sentences, double process, boolean retryFlag) {
        this.text = text;
        this.sentences = sentences;
        this.process = process;
        this.retryFlag = retryFlag;
    }

    public String getText() {
        return text;
    }

    public List<MLRemoteAftResult.Segment> getSentences() {
        return sentences;
    }

    public double getProcess() {
        return process;
    }

    /** Set when a service error is passing and the task may be queried again. */
    public boolean isRetryFlag() {
        return retryFlag;
    }
}
