/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the background work of a short recognition. It converts the audio
 * to 16 kHz mono WAV, checks the short-audio limits and asks CloudAftService for the text. It fails
 * with the messages AftRemoteClient tells apart: "file not exist", "convert failed",
 * "short file too large", "audio duration too long". */
package com.huawei.hms.mlsdk.aft.util;

import android.net.Uri;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;

import java.io.File;
import java.util.concurrent.Callable;

public class RecognizeTask implements Callable<ShortAftResponse> {

    /** Short audio is at most one minute; the second of grace covers decoder padding. */
    private static final long SHORT_MAX_MS = 61 * 1000L;
    private static final long SHORT_MAX_BYTES = 100L * 1024 * 1024;

    private final AftRemoteClient client;
    private final Uri uri;
    private final String taskId;
    private final MLRemoteAftSetting setting;

    public RecognizeTask(AftRemoteClient client, Uri uri, String taskId, MLRemoteAftSetting setting) {
        this.client = client;
        this.uri = uri;
        this.taskId = taskId;
        this.setting = setting;
    }

    @Override
    public ShortAftResponse call() throws Exception {
        File wav = AftUtils.prepareAudio(client.context, uri, taskId, SHORT_MAX_BYTES);
        try {
            if (AftUtils.getWavDurationMs(wav) > SHORT_MAX_MS) {
                throw new Exception("audio duration too long");
            }
            return CloudAftService.getInstance().shortRecognize(wav, setting);
        } finally {
            wav.delete();
        }
    }
}
