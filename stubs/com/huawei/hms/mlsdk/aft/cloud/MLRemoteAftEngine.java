/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the audio file transcription engine. Short audio (up to a minute)
 * goes through the project's AftRemoteClient.recognizeShortUri; long audio is created by
 * longRecognize (onInitComplete), converted and uploaded by startTask (onUploadProgress, then
 * onEvent 1 once uploaded) and polled with getLongAftResult, which AftRemoteClient answers from
 * CloudAftService. The cloud is stood in for by CloudAftService (pocketsphinx, US English only).
 * Every callback runs on the main thread. */
package com.huawei.hms.mlsdk.aft.cloud;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.mlsdk.aft.util.AftRemoteClient;
import com.huawei.hms.mlsdk.aft.util.AftTask;
import com.huawei.hms.mlsdk.aft.util.AftUtils;
import com.huawei.hms.mlsdk.aft.util.CloudAftService;
import com.huawei.hms.mlsdk.aft.util.TaskStore;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MLRemoteAftEngine {

    /** onEvent id: the audio of a long task is uploaded and being transcribed. */
    private static final int EVENT_UPLOADED = 1;
    /** Long audio is at most five hours. */
    private static final long LONG_MAX_MS = 5 * 60 * 60 * 1000L;

    private static final MLRemoteAftEngine INSTANCE = new MLRemoteAftEngine();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService uploader = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "aft-upload");
        thread.setDaemon(true);
        return thread;
    });
    private Context context;
    private AftRemoteClient client;
    private volatile MLRemoteAftListener listener;

    private interface Callback {
        void call(MLRemoteAftListener listener);
    }

    public static MLRemoteAftEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (client == null) {
            client = new AftRemoteClient(this.context);
        }
        client.setListener(listener);
    }

    public synchronized void setAftListener(MLRemoteAftListener listener) {
        this.listener = listener;
        if (client != null) {
            client.setListener(listener);
        }
    }

    /** Returns the task id; the result or error arrives through the listener. */
    public String shortRecognize(Uri uri, MLRemoteAftSetting setting) {
        return client().recognizeShortUri(uri, setting);
    }

    /** Creates a long task and reports onInitComplete; startTask then uploads it. */
    public String longRecognize(Uri uri, MLRemoteAftSetting setting) {
        client();
        String taskId = AftUtils.generateTaskId();
        String language = setting == null ? null : setting.getLanguageCode();
        if (!"zh".equals(language) && !"en-US".equals(language)) {
            error(taskId, 11102, AftErrorsMessage.getErrorMessage(11102));
            return taskId;
        }
        TaskStore.updateTask(new AftTask(taskId, uri, setting));
        post(l -> l.onInitComplete(taskId, null));
        return taskId;
    }

    /** Converts and uploads the audio of a task made by longRecognize, in the background. */
    public void startTask(String taskId) {
        AftTask task = TaskStore.getTask(taskId);
        if (task == null) {
            error(taskId, 11110, AftErrorsMessage.getErrorMessage(11110));
            return;
        }
        if (task.getStatus() != AftTask.STATUS_CREATED) {
            error(taskId, 11114, AftErrorsMessage.getErrorMessage(11114));
            return;
        }
        task.setStatus(AftTask.STATUS_UPLOADING);
        TaskStore.updateTask(task);
        uploader.execute(() -> upload(task));
    }

    /** The result comes through onResult (complete once the cloud has finished) or onError. */
    public void getLongAftResult(String taskId) {
        client().getLongAftResult(taskId);
    }

    /** Stops reporting to the listener; tasks already running go on. */
    public synchronized void close() {
        listener = null;
        if (client != null) {
            client.setListener(null);
        }
    }

    private synchronized AftRemoteClient client() {
        if (client == null) {
            throw new IllegalStateException("MLRemoteAftEngine.init(Context) was not called");
        }
        return client;
    }

    private void upload(AftTask task) {
        String taskId = task.getTaskId();
        File wav = null;
        try {
            wav = AftUtils.prepareAudio(context, task.getUri(), taskId, 0);
            if (AftUtils.getWavDurationMs(wav) > LONG_MAX_MS) {
                wav.delete();
                fail(task, 11104, AftErrorsMessage.getErrorMessage(11104));
                return;
            }
            LongAftResponse response = CloudAftService.getInstance().submitLongAft(wav, task.getSetting());
            if (!"0".equals(response.getRetCode())) {
                wav.delete();
                fail(task, "401".equals(response.getRetCode()) ? 11119 : 11113, response.getRetMsg());
                return;
            }
            task.setCloudTaskId(response.getTaskId());
            task.setStatus(AftTask.STATUS_UPLOADED);
            TaskStore.updateTask(task);
            post(l -> l.onUploadProgress(taskId, 100.0, null));
            post(l -> l.onEvent(taskId, EVENT_UPLOADED, null));
        } catch (Exception e) {
            if (wav != null) {
                wav.delete();
            }
            if ("file not exist".equals(e.getMessage())) {
                fail(task, 11105, AftErrorsMessage.getErrorMessage(11105));
            } else if ("convert failed".equals(e.getMessage())) {
                fail(task, 11101, AftErrorsMessage.getErrorMessage(11101));
            } else {
                fail(task, 11113, AftErrorsMessage.getErrorMessage(11113));
            }
        }
    }

    private void fail(AftTask task, int code, String message) {
        task.setStatus(AftTask.STATUS_FAILED);
        TaskStore.updateTask(task);
        error(task.getTaskId(), code, message);
    }

    private void error(String taskId, int code, String message) {
        post(l -> l.onError(taskId, code, message));
    }

    /** Runs the callback on the main thread with the listener set at that time, if any. */
    private void post(Callback callback) {
        mainHandler.post(() -> {
            MLRemoteAftListener current = listener;
            if (current != null) {
                callback.call(current);
            }
        });
    }
}
