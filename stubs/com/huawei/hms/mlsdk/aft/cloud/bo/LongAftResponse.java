/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the cloud's answer about a long task. retCode "0" is success, a
 * three-character code a transport status (e.g. "401"), a four-character code a service error. */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftResponse {

    private final String retCode;
    private final String retMsg;
    private final String taskId;
    private final LongAftResult result;

    public LongAftResponse(String retCode, String retMsg, String taskId, LongAftResult result) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.taskId = taskId;
        this.result = result;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /** The cloud task id, set in the answer to an upload. */
    public String getTaskId() {
        return taskId;
    }

    public LongAftResult getResult() {
        return result;
    }
}
