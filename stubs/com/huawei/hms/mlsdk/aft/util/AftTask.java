/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): a long transcription task, known by its local id, with the audio,
 * the settings, its status and, once uploaded, the cloud task id. */
package com.huawei.hms.mlsdk.aft.util;

import android.net.Uri;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;

public class AftTask {

    /** Created by longRecognize, waiting for startTask. */
    public static final int STATUS_CREATED = 1;
    /** The audio is being converted and uploaded. */
    public static final int STATUS_UPLOADING = 2;
    /** Uploaded: the cloud is transcribing and the result may be queried. */
    public static final int STATUS_UPLOADED = 3;
    /** The task failed (4, written by AftRemoteClient, means the final result was delivered). */
    public static final int STATUS_FAILED = 5;

    private final String taskId;
    private final Uri uri;
    private final MLRemoteAftSetting setting;
    private volatile int status = STATUS_CREATED;
    private volatile String cloudTaskId;

    public AftTask(String taskId, Uri uri, MLRemoteAftSetting setting) {
        this.taskId = taskId;
        this.uri = uri;
        this.setting = setting;
    }

    public String getTaskId() {
        return taskId;
    }

    public Uri getUri() {
        return uri;
    }

    public MLRemoteAftSetting getSetting() {
        return setting;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCloudTaskId() {
        return cloudTaskId;
    }

    public void setCloudTaskId(String cloudTaskId) {
        this.cloudTaskId = cloudTaskId;
    }
}
