/* Stand-in for the Huawei Audio Editor SDK's SeparationBean (SDK not served by any registry): one
 * track written by HAELocalAudioSeparationFile. */
package com.huawei.hms.audioeditor.sdk.bean;

public class SeparationBean {

    private String instrument;
    private String outAudioPath;

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getOutAudioPath() {
        return outAudioPath;
    }

    public void setOutAudioPath(String outAudioPath) {
        this.outAudioPath = outAudioPath;
    }
}
