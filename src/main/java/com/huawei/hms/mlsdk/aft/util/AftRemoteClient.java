/*
 * Sends audio recognition requests to the cloud service on background tasks and turns each
 * response or failure into a call on the registered MLRemoteAftListener. recognizeShortUri handles
 * one short clip: it checks the language, starts a RecognizeTask in the background and at once
 * returns a locally generated task id, while the outcome arrives later through the listener.
 * getLongAftResult polls a long-audio task kept in TaskStore, queries the cloud by the task's
 * cloud id and reports progress or errors under the local id. Along the way it stores status 4
 * when the task finishes or 5 on a final service error. Both paths map server return codes onto
 * the same family of 111xx error codes, and callbacks read the listener field when they run, so a
 * listener set before results arrive is the one that receives them.
 */
package com.huawei.hms.mlsdk.aft.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.mlsdk.common.MLApplication;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class AftRemoteClient {

    /**
     * Logs a failed long-result query and reports it to the listener as 11108.
     */
    private class LongAftFailureListener implements OnFailureListener {

        /**
         * Local task id, used both in the log line and as the id passed to onError.
         */
        private String taskId;

        public LongAftFailureListener(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onFailure(Exception e) {
            Logger.info("AsyncTask", MessageBuilder.create("getLongAftResult taskId: ").append(taskId)
                .append(" e.getMessage():").append(e.getMessage()).toString());
            // Reads the enclosing client's listener when the failure arrives, so the listener set
            // at that moment gets the error; a null listener means the failure is only logged.
            if (listener != null) {
                listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
            }
        }
    }

    /**
     * Receives every result and error; when null, outcomes are only logged and dropped. The
     * callbacks read it when they run, not when the request starts.
     */
    private MLRemoteAftListener listener;
    /**
     * Passed to the analytics logger when a short recognition begins.
     */
    Context context;

    public AftRemoteClient(Context context) {
        this.context = context;
    }

    public void setListener(MLRemoteAftListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the new task id at once; every outcome, including an unsupported language, goes
     * through the listener under that id. Only "zh" and "en-US" are accepted, compared exactly, so
     * "en" or "zh-CN" is rejected with 11102 before any work starts.
     */
    public String recognizeShortUri(final Uri uri, final MLRemoteAftSetting setting) {
        final String taskId = AftUtils.generateTaskId();

        if (!"zh".equals(setting.getLanguageCode()) && !"en-US".equals(setting.getLanguageCode())) {
            if (listener != null) {
                listener.onError(taskId, 11102, AftErrorsMessage.getErrorMessage(11102));
            }
            return taskId;
        }

        // The analytics event begins and ends around scheduling the background task only, so it
        // records the call being made, not how long recognition takes or its outcome.
        HianalyticsLogProvider.getInstance().initTimer("MLKitAFT");
        HianalyticsLog log = HianalyticsLogProvider.getInstance()
            .logBegin(context, MLApplication.getInstance().toBundle())
            .setModuleName("MLKitAFT")
            .setApiName("MLKitAFT")
            .setApkVersion("3.11.0.301");

        Callable<ShortAftResponse> recognizeTask = new RecognizeTask(this, uri, taskId, setting);
        // Runs RecognizeTask off the calling thread; its return value or thrown exception feeds
        // the success and failure listeners attached below.
        Task<ShortAftResponse> flow = Tasks.callInBackground(recognizeTask);
        HianalyticsLogProvider.getInstance().logEnd(log);
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitAFT");
        flow.addOnSuccessListener(new OnSuccessListener<ShortAftResponse>() {
            @Override
            public void onSuccess(ShortAftResponse response) {
                Logger.info("AsyncTask", MessageBuilder.create("shortRecognize uri success, taskId: ").append(taskId)
                    .toString());
                if (listener != null) {
                    // Return codes are sorted by shape: a null response, the literal "-1", any
                    // 3-character code (a network status), any 4-character code (a service error),
                    // then "0" for success. For example "503" has length 3 and is not "401", so it
                    // becomes 11108 with the catalogue text.
                    if (response == null) {
                        Logger.error("AsyncTask", "checkResponse error: response result is null");
                        listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
                    } else if ("-1".equals(response.getRetCode())) {
                        Logger.error("AsyncTask", "checkResponse error: header invalidate ");
                        listener.onError(taskId, 11106, response.getRetMsg());
                    } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
                        Logger.error("AsyncTask",
                            MessageBuilder.create("checkResponse error: net connect failed, code is ")
                                .append(response.getRetCode()).toString());
                        if ("401".equals(response.getRetCode())) {
                            listener.onError(taskId, 11119, AftErrorsMessage.getErrorMessage(11119));

                        } else {
                            listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));

                        }
                    } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
                        Logger.error("AsyncTask",
                            MessageBuilder.create("checkResponse error: connect service failed retCode: ")
                                .append(response.getRetCode()).append(" Msg: ")
                                .append(response.getRetMsg()).toString());

                        // 3022 and 4005 share 11122; any other 4-character code falls through to
                        // 11111. All of these carry the server's message.
                        if (TextUtils.equals("3022", response.getRetCode())
                            || TextUtils.equals("4005", response.getRetCode())) {
                            listener.onError(taskId, 11122, response.getRetMsg());

                        } else if (TextUtils.equals("4006", response.getRetCode())) {
                            listener.onError(taskId, 11123, response.getRetMsg());

                        } else if (TextUtils.equals("4007", response.getRetCode())) {
                            listener.onError(taskId, 11124, response.getRetMsg());

                        } else {
                            listener.onError(taskId, 11111, response.getRetMsg());
                        }

                    } else if ("0".equals(response.getRetCode())) {
                        // A success code without a result body is still reported as an error,
                        // 11108.
                        if (response.getResult() == null) {
                            listener.onError(taskId, 11108, response.getRetMsg());
                        } else {
                            MLRemoteAftResult aftResult = new MLRemoteAftResult(response.getResult().getText());
                            aftResult.setTaskId(taskId);
                            // A short clip is finished in one response, so the result is always
                            // marked complete here.
                            aftResult.setComplete(true);
                            aftResult.setWords(response.getResult().getWords());
                            aftResult.setSentences(response.getResult().getSentences());

                            listener.onResult(taskId, aftResult, null);
                        }
                    } else {
                        // Any other code, such as a 2- or 5-character one, is only logged; the
                        // listener gets neither a result nor an error for this task id.
                        Logger.info("AsyncTask", MessageBuilder.create("shortRecognize response code is : ")
                            .append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.info("AsyncTask", MessageBuilder.create("shortRecognize uri failed, , taskId: ").append(taskId)
                    .append(" e.getMessage():").append(e.getMessage()).toString());
                if (listener != null) {
                    // Failures are told apart only by exact message text; any other message is
                    // logged and reported as 11108. 11101 uses the catalogue text, while the
                    // others forward the exception message.
                    if ("convert failed".equals(e.getMessage())) {
                        listener.onError(taskId, 11101, AftErrorsMessage.getErrorMessage(11101));
                    } else if ("short file too large".equals(e.getMessage())) {
                        listener.onError(taskId, 11103, e.getMessage());
                    } else if ("audio duration too long".equals(e.getMessage())) {
                        listener.onError(taskId, 11104, e.getMessage());
                    } else if ("file not exist".equals(e.getMessage())) {
                        listener.onError(taskId, 11105, e.getMessage());
                    } else {
                        Logger.error("AsyncTask", MessageBuilder.create("shortRecognize uri failed, e.getMessage(): ")
                            .append(e.getMessage()).toString());
                        listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
                    }
                }
            }
        });
        return taskId;
    }

    /**
     * Makes one fresh cloud query per call and returns nothing, so callers poll by calling it
     * again. Fails at once with 11110 when TaskStore has no entry for the id, and with 11109 while
     * the stored status is below 3.
     */
    public void getLongAftResult(final String taskId) {

        AftTask task = TaskStore.getTask(taskId);
        if (task == null) {
            Logger.info("AsyncTask", "taskId not exist ");
            if (listener != null) {
                listener.onError(taskId, 11110, AftErrorsMessage.getErrorMessage(11110));
            }
            return;

        } else if (task.getStatus() < 3) {
            Logger.info("AsyncTask", "taskId not uploaded ");
            if (listener != null) {
                listener.onError(taskId, 11109, AftErrorsMessage.getErrorMessage(11109));
            }
            return;
        }
        // The request is keyed by the cloud-side id, while every callback below reports under the
        // local taskId.
        String cloudTaskId = task.getCloudTaskId();
        Callable<LongAftResponse> processTask = new LongAftCallable(cloudTaskId);
        Task<LongAftResponse> resultTask = Tasks.callInBackground(processTask);
        resultTask.addOnSuccessListener(new OnSuccessListener<LongAftResponse>() {
            @Override
            public void onSuccess(LongAftResponse response) {
                Logger.info("AsyncTask",
                    MessageBuilder.create("getLongAftResult sucess, taskId:").append(taskId).toString());
                if (listener != null) {
                    if (response == null) {
                        Logger.error("AsyncTask", "checkResponse error: response result is null");
                        listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
                    } else if ("-1".equals(response.getRetCode())) {
                        Logger.error("AsyncTask", "checkResponse error: header invalidate ");
                        listener.onError(taskId, 11106, response.getRetMsg());
                    } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
                        Logger.error("AsyncTask", MessageBuilder.create("checkResponse error: net connect failed: ")
                            .append(response.getRetCode()).append(" Msg: ")
                            .append(response.getRetMsg()).toString());
                        // Unlike the short path, the 401 and other 3-character cases forward the
                        // server message rather than the catalogue text.
                        if ("401".equals(response.getRetCode())) {
                            listener.onError(taskId, 11119, response.getRetMsg());
                        } else {
                            listener.onError(taskId, 11108, response.getRetMsg());
                        }
                    } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
                        Logger.error("AsyncTask", MessageBuilder.create("checkResponse error: connect service failed: ")
                            .append(response.getRetCode()).append(" Msg: ")
                            .append(response.getRetMsg()).toString());
                        LongAftResult result = response.getResult();
                        // A 4-character code whose result is flagged for retry is not treated as
                        // an error: the partial text goes out as an unfinished result and the
                        // stored status is left alone, so the caller can poll again.
                        if (result != null && result.isRetryFlag()) {
                            MLRemoteAftResult aftResult = new MLRemoteAftResult(taskId, result.getText(), false,
                                result.getSentences());
                            listener.onResult(taskId, aftResult, null);
                        } else {
                            // Any other 4-character code ends the task: status 5 is stored before
                            // the error is reported.
                            AftTask task = TaskStore.getTask(taskId);
                            if (task != null) {
                                task.setStatus(5);
                                TaskStore.updateTask(task);
                            }
                            if (TextUtils.equals("3022", response.getRetCode())
                                || TextUtils.equals("4005", response.getRetCode())) {
                                listener.onError(taskId, 11122, response.getRetMsg());
                            } else if (TextUtils.equals("4006", response.getRetCode())) {
                                listener.onError(taskId, 11123, response.getRetMsg());
                            } else if (TextUtils.equals("4007", response.getRetCode())) {
                                listener.onError(taskId, 11124, response.getRetMsg());
                            } else {
                                listener.onError(taskId, 11111, response.getRetMsg());
                            }
                        }
                    } else if ("0".equals(response.getRetCode())) {
                        LongAftResult result = response.getResult();
                        if (result == null) {
                            // A success code with no result maps to 11111 here, where the short
                            // path uses 11108.
                            listener.onError(taskId, 11111, response.getRetMsg());
                        } else {
                            boolean isFinished = false;
                            double process = result.getProcess();
                            // Progress counts as finished when it lies within 0.00001 of 100.
                            // Converting through Double.toString keeps the decimal form, so 100.0
                            // gives a difference of 0 and finishes, while 99.99999 gives an
                            // absolute difference of exactly 0.00001, which is not below the
                            // bound, so it stays unfinished.
                            BigDecimal bg = new BigDecimal(Double.toString(process));
                            bg = bg.subtract(new BigDecimal("100.0"));
                            if (bg != null && bg.abs().compareTo(new BigDecimal("0.00001")) < 0) {
                                isFinished = true;
                            }
                            if (isFinished) {
                                // Only a finished task moves to status 4 in TaskStore; partial
                                // progress leaves the stored status unchanged.
                                AftTask task = TaskStore.getTask(taskId);
                                if (task != null) {
                                    task.setStatus(4);
                                    TaskStore.updateTask(task);
                                }
                            }
                            MLRemoteAftResult aftResult = new MLRemoteAftResult(taskId, result.getText(), isFinished,
                                result.getSentences());
                            aftResult.setSentences(result.getSentences());
                            listener.onResult(taskId, aftResult, null);
                        }
                    } else {
                        // Unrecognised codes are only logged and no callback fires.
                        Logger.info("AsyncTask", MessageBuilder.create("sendSucess aft response code is : ")
                            .append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
                    }
                }
            }
        }).addOnFailureListener(new LongAftFailureListener(taskId));

    }

    /**
     * Static, so it holds no reference to the client; the id it carries is the cloud task id
     * passed in by getLongAftResult, whatever the field is called.
     */
    private static class LongAftCallable implements Callable<LongAftResponse> {
        private String taskId;

        public LongAftCallable(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public LongAftResponse call() throws Exception {
            LongAftRequest shortUrl = new LongAftRequest();
            shortUrl.setTaskId(taskId);
            // Runs on the background thread; an exception thrown here reaches
            // LongAftFailureListener and is reported as 11108.
            return CloudAftService.getInstance().getLongAftResult(shortUrl);
        }
    }
}
