/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the cloud's answer to a short recognition. retCode as in
 * LongAftResponse; on "0" the result holds the text with its timed words and sentences. */
package com.huawei.hms.mlsdk.aft.cloud.bo;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;

import java.util.List;

public class ShortAftResponse {

    private final String retCode;
    private final String retMsg;
    private final Result result;

    public ShortAftResponse(String retCode, String retMsg, Result result) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.result = result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private final String text;
        private final List<MLRemoteAftResult.Segment> words;
        private final List<MLRemoteAftResult.Segment> sentences;

        public Result(String text, List<MLRemoteAftResult.Segment> words, List<MLRemoteAftResult.Segment> sentences) {
            this.text = text;
            this.words = words;
            this.sentences = sentences;
        }

        public String getText() {
            return text;
        }

        public List<MLRemoteAftResult.Segment> getWords() {
            return words;
        }

        public List<MLRemoteAftResult.Segment> getSentences() {
            return sentences;
        }
    }
}
