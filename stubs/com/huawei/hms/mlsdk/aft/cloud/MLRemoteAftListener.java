/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the callbacks of MLRemoteAftEngine, all on the main thread. Event 1
 * means a long task's audio is uploaded. */
package com.huawei.hms.mlsdk.aft.cloud;

public interface MLRemoteAftListener {

    void onInitComplete(String taskId, Object ext);

    void onUploadProgress(String taskId, double progress, Object ext);

    void onEvent(String taskId, int eventId, Object ext);

    void onResult(String taskId, MLRemoteAftResult result, Object ext);

    void onError(String taskId, int errorCode, String message);
}
