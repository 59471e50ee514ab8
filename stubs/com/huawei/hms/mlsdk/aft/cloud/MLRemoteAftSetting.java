/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the options of one transcription, built with Factory. */
package com.huawei.hms.mlsdk.aft.cloud;

public class MLRemoteAftSetting {

    private final String languageCode;
    private final boolean sentenceTimeOffset;
    private final boolean punctuation;

    private MLRemoteAftSetting(Factory factory) {
        languageCode = factory.languageCode;
        sentenceTimeOffset = factory.sentenceTimeOffset;
        punctuation = factory.punctuation;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /** Whether the result carries the sentences with their start and end times. */
    public boolean isSentenceTimeOffset() {
        return sentenceTimeOffset;
    }

    /** Whether sentences are capitalized and end with a full stop. */
    public boolean isPunctuationEnable() {
        return punctuation;
    }

    public static class Factory {
        private String languageCode = "zh";
        private boolean sentenceTimeOffset;
        private boolean punctuation;

        public Factory setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public Factory enableSentenceTimeOffset(boolean enable) {
            this.sentenceTimeOffset = enable;
            return this;
        }

        public Factory enablePunctuation(boolean enable) {
            this.punctuation = enable;
            return this;
        }

        public MLRemoteAftSetting create() {
            return new MLRemoteAftSetting(this);
        }
    }
}
