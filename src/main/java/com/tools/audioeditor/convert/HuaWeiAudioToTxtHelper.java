/*
 * Runs audio-file transcription through one MLRemoteAftEngine that belongs to a lazily created
 * singleton. transformAudio uses the audio in place or copies it into the app's audio folder, and
 * asks the user what to do if a saved text result already exists. It then calls
 * transformAudioWithHuaWei, which registers a new listener and starts either short or long
 * recognition. For long audio the listener starts the task once init completes, saves a pending
 * record when the upload finishes, and polls on a Timer until a complete result arrives; short
 * audio finishes directly in onResult. mCurrentConvertAudio and isTransformation are shared by all
 * of these steps, so callbacks always read the audio that was set most recently.
 */
package com.tools.audioeditor.convert;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftEngine;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.event.TabSelectEvent;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.JsonUtils;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HuaWeiAudioToTxtHelper {

    /**
     * Obtained and initialized once, in the constructor; every conversion reuses it and replaces
     * its listener.
     */
    private MLRemoteAftEngine mMLRemoteAftEngine;

    /**
     * Type codes passed to HuaWeiToken.recordTransform; this class only ever passes
     * TRANSFORM_TYPE_FILE.
     */
    public static final int TRANSFORM_TYPE_FILE = 0;
    public static final int TRANSFORM_TYPE_RECORD_ING = 1;

    /**
     * Company code passed to HuaWeiToken.recordTransform with every record.
     */
    public static final int TRANSFORM_COMPANY_HUAWEI = 0;

    /**
     * Set true just before recognition starts and cleared in convertSuccess and onError; while it
     * is true, transformAudioWithHuaWei shows a toast and starts nothing.
     */
    private boolean isTransformation = false;

    /**
     * Callbacks read the path and name from this field when they save results and report records,
     * so a later transformAudio or queryResultWithTaskId call changes what any pending callback
     * writes.
     */
    private AudioBean mCurrentConvertAudio;

    /**
     * Holds the dialog most recently built by showTransformDialog, so closeTransformDialog can
     * dismiss it from the result and error paths.
     */
    private TransformDialog mTransformDialog;

    /**
     * Maps a task id to its polling task, so a completion or error for that id can cancel the
     * polling and its Timer.
     */
    private final Map<String, TimerTask> timerTaskMap = new HashMap<>();

    /**
     * Holder idiom: the JVM initializes this nested class, and with it the instance and the
     * engine, once, on the first getInstance call.
     */
    private static class HuaWeiAudioToTxtHolder {
        private static final HuaWeiAudioToTxtHelper sInstance = new HuaWeiAudioToTxtHelper();
    }

    public static HuaWeiAudioToTxtHelper getInstance() {
        return HuaWeiAudioToTxtHolder.sInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance; the engine is initialized with
     * the application context, not with any activity.
     */
    private HuaWeiAudioToTxtHelper() {
        initEngine();
    }

    private void initEngine() {
        LogerUtils.d("initEngine============================\u521d\u59cb\u5316\u534e\u4e3a\u97f3\u9891\u6587\u4ef6\u8f6c\u5199\u5f15\u64ce");
        // Create an object of MLRemoteAftEngine.
        mMLRemoteAftEngine = MLRemoteAftEngine.getInstance();
        // Initialize audio file transfer service.
        mMLRemoteAftEngine.init(AppApplication.getInstance());
    }

    public boolean isTransforming() {
        return isTransformation;
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; a
     * null context survives the cast and hits the early return. Ok and cancel both finish the
     * activity and post TabSelectEvent 2 or 0 respectively, while close leaves the activity open
     * and shows a wait dialog instead.
     */
    public void showTransformDialog(Context context) {
        final Activity activity = (Activity) context;
        if(activity == null || activity.isFinishing()){
            return;
        }
        mTransformDialog = new TransformDialog(context);
        mTransformDialog.setOkClickListener(v -> {
            mTransformDialog.dismiss();
            if(!activity.isFinishing()){
                activity.finish();
                RxBus.getDefault().post(new TabSelectEvent(2));
            }
        });
        mTransformDialog.setCancelClickListener(v -> {
            mTransformDialog.dismiss();
            if(!activity.isFinishing()){
                activity.finish();
                RxBus.getDefault().post(new TabSelectEvent(0));
            }
        });
        mTransformDialog.setCloseClickListener(v -> {
            mTransformDialog.dismiss();
            // This cast requires the context to be an AppCompatActivity.
            WaitDialog.show((AppCompatActivity) context,  R.string.transform_audio);
        });
        mTransformDialog.show();
    }

    private void closeTransformDialog(){
        if(mTransformDialog != null && mTransformDialog.isShowing()){
            mTransformDialog.dismiss();
        }
    }

    /**
     * isShort chooses both the wait message and whether recognition runs as short or long; a null
     * bean does nothing.
     */
    public void transformAudio(final Context context, AudioBean audioBean, final boolean isShort, String languageCode){
        if(audioBean == null){
            return;
        }
        if(audioBean.filePath.startsWith(SDCardUtils.getAduioPath())){//来自内部录音
            mCurrentConvertAudio = audioBean;
            // The text path is derived from the audio file name; if that file exists, an earlier
            // result is present and the user chooses between converting again and opening the
            // saved text.
            final String textPath = TransformTextFileUtils.createInnerTextPath(mCurrentConvertAudio.fileName);
            File textFile = new File(textPath);
            if(!textFile.exists()){
                WaitDialog.show((AppCompatActivity) context, isShort ? R.string.transform_audio : R.string.upload_audio);
                transformAudioWithHuaWei(context, mCurrentConvertAudio, isShort, languageCode, true, true);
            }else{
                showExistDialog(context, textFile, mCurrentConvertAudio, isShort, languageCode);
            }
        }else{
            // Audio outside the app folder is mapped to a copy path inside it; if a copy from an
            // earlier run exists, it is reused without copying again.
            final String audioPath = TransformTextFileUtils.createInnerAudioPath(audioBean.filePath,audioBean.fileName);
            File audioFile = new File(audioPath);
            if(audioFile.exists()){
                mCurrentConvertAudio = audioBean;
                final String textPath = TransformTextFileUtils.createInnerTextPath(mCurrentConvertAudio.fileName);
                File textFile = new File(textPath);
                if(!textFile.exists()){
                    WaitDialog.show((AppCompatActivity) context, isShort ? R.string.transform_audio : R.string.upload_audio);
                    transformAudioWithHuaWei(context, mCurrentConvertAudio, isShort, languageCode, true, true);
                }else{
                    showExistDialog(context, textFile, mCurrentConvertAudio, isShort, languageCode);
                }
            }else{
                WaitDialog.show((AppCompatActivity) context, isShort ? R.string.transform_audio : R.string.upload_audio);
                // The copy runs on a worker thread, and the bean is rebuilt from the copied file
                // so the engine receives the app-folder path. Recognition is then posted through
                // HandlerUtils instead of starting on the copy thread.
                ThreadUtils.startThread(() -> {
                    FileUtils.copyFileTo(audioBean.filePath, audioPath);
                    mCurrentConvertAudio = AudioBeanUtils.createAudioBean(new File(audioPath));
                    HandlerUtils.post(() -> {
                        transformAudioWithHuaWei(context, mCurrentConvertAudio, isShort, languageCode, true, true);
                    });
                });
            }
        }
    }

    /**
     * Ok deletes the saved text file and converts again; cancel opens the player with the saved
     * result.
     */
    public void showExistDialog(Context context, File textFile, AudioBean audioBean, boolean isShort, String languageCode){
        UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitle(context.getString(R.string.file_exists));
        dialog.setMessage(context.getString(R.string.audio_to_text_is_complete));
        dialog.setOkText(context.getString(R.string.to_text_new));
        dialog.setCancelText(context.getString(R.string.to_text_file));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
            textFile.delete();
            WaitDialog.show((AppCompatActivity) context, isShort ? R.string.transform_audio : R.string.upload_audio);
            transformAudioWithHuaWei(context, audioBean, isShort, languageCode, true, true);
        });
        dialog.setCancelClickListener(view -> {
            String resultJson = FileUtils.readTxtFile(textFile.getPath());
            // The saved text is parsed as a TransformResultBean; toPlayMusicActivity uses only its
            // audioPath.
            TransformResultBean resultBean = JsonUtils.jsonStrToBean(resultJson, TransformResultBean.class);
            toPlayMusicActivity(context, resultBean);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Returns silently when there is no engine or no bean, and with a toast while another
     * conversion is running.
     */
    private void transformAudioWithHuaWei(Context context, AudioBean audioBean, boolean isShort, String languageCode,
                                          boolean enableSentenceTimeOffset,
                                          boolean enablePunctuation){
        if(mMLRemoteAftEngine == null || audioBean == null){
            return;
        }
        if(isTransformation){
            ToastUtils.showLong(AppApplication.getInstance(), R.string.convert_audio_ing);
            return;
        }
        // The authority is the package name plus ".fileprovider"; FileProvider.getUriForFile
        // throws IllegalArgumentException if the file is outside the paths configured for that
        // provider.
        Uri fileUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                new File(audioBean.filePath));
        if (fileUri == null) {
            ToastUtils.showLong(AppApplication.getInstance(), R.string.loading_audio_error);
            return;
        }
        // The flag is set before the listener and the recognize call, so a second request arriving
        // in between is rejected.
        isTransformation = true;
        // Each call builds a new listener that captures this conversion's context, mode, path and
        // duration, replacing any earlier listener on the shared engine.
        mMLRemoteAftEngine.setAftListener(new MLRemoteAftListenerImpl(context, isShort, audioBean.filePath, audioBean.getAudioTime()));
        if(isShort){
            mMLRemoteAftEngine.shortRecognize(fileUri, createSetting(languageCode, enableSentenceTimeOffset, enablePunctuation));
        }else{
            mMLRemoteAftEngine.longRecognize(fileUri, createSetting(languageCode, enableSentenceTimeOffset, enablePunctuation));
        }
    }

    /**
     * Receives every long-audio result, including incomplete results from the polling. Only a
     * complete result cancels that task id's polling and saves it; incomplete ones are ignored, so
     * polling continues.
     */
    private void handleLongAudioResult(Context context, String taskId, MLRemoteAftResult result, String path, long duration){
        LogerUtils.d("onResult=====isComplete======" + (result != null && result.isComplete()));
        if (result != null && result.isComplete()) {
            TimerTask timerTask = timerTaskMap.get(taskId);
            if(timerTask != null){
                timerTask.cancel();
                timerTaskMap.remove(taskId);
            }
            convertSuccess(context, result, taskId, path, duration);
        }
    }

    /**
     * Reuses the pending record saved on upload (states 0) and marks it states 1 with the
     * completion time and text; if there is no such record, a new one is built with both
     * timestamps set to now. It then saves the record, clears the busy flag, closes the dialog,
     * opens the player and reports status 1.
     */
    private void convertSuccess(Context context, MLRemoteAftResult result, String taskId, String path, long duration){
        if(result == null){
            return;
        }
        // The lookup key comes from the listener's path, but the save below uses
        // mCurrentConvertAudio.fileName.
        String taskName = FileUtils.getFileNameWithSuffix(path);
        TransformResultBean bean = TransformTextFileUtils.getLocalTransformResult(taskName);
        if(bean == null){
            bean = new TransformResultBean(1, taskId, mCurrentConvertAudio.filePath,
                    mCurrentConvertAudio.fileName, DateUtils.formatterDate(System.currentTimeMillis()),
                    result.getText(), result.getWords(), result.getSentences(),
                    DateUtils.formatterDate(System.currentTimeMillis()), duration);
        }else{
            bean.states = 1;
            bean.completeTime = DateUtils.formatterDate(System.currentTimeMillis());
            bean.result = result.getText();
            bean.words = result.getWords();
            bean.sentences = result.getSentences();
        }
        TransformTextFileUtils.saveToLocalTransformResult(bean, mCurrentConvertAudio.fileName);
        LogerUtils.d("convertSuccess=================\u8f6c\u6362\u5b8c\u6210\u4fdd\u5b58\u5230\u672c\u5730===TaskId======" + taskId);
        // Cleared before the dialog and activity work, so a new conversion can start from this
        // point.
        isTransformation = false;
        HandlerUtils.post(() -> {
            closeTransformDialog();
        });
        // The activity is finished and the player opened only when the context is an Activity that
        // is not already finishing; otherwise the result is only saved.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(!activity.isFinishing()){
                activity.finish();
                toPlayMusicActivity(context,bean);
            }
        }
        // The duration is sent in seconds, by integer division: for example 125400 divided by 1000
        // gives 125.
        HuaWeiToken.recordTransform(1, taskId,
                mCurrentConvertAudio.filePath, mCurrentConvertAudio.fileName,
                DurationUtils.getAudioDuratioRorMediaPlayer(mCurrentConvertAudio.filePath) / 1000,
                TRANSFORM_TYPE_FILE, TRANSFORM_COMPANY_HUAWEI);
    }

    /**
     * Only the audio path is passed on; the player looks up the transcription itself, with the
     * flag set to true.
     */
    private void toPlayMusicActivity(Context context, TransformResultBean resultBean){
        PlayMusicActivity.start(context, resultBean.audioPath, true);
    }

    /**
     * Short and long recognition use the same settings, and every call in this class passes true
     * for both flags.
     */
    private MLRemoteAftSetting createSetting(String languageCode, boolean enableSentenceTimeOffset,
                                             boolean enablePunctuation){
        // Create an object of MLRemoteAftSetting to configure audio file transcription parameters.
        MLRemoteAftSetting setting = new MLRemoteAftSetting.Factory()
                // Set the transcription language code.
                .setLanguageCode(languageCode)
                // Set whether to output information such as speech pause time. If this parameter is set to true, information such as speech pause time will be returned in the transcription result.
                .enableSentenceTimeOffset(enableSentenceTimeOffset)
                // Set whether to add punctuations toText. If this parameter is set to true, punctuations will be added to text in the transcription result.
                .enablePunctuation(enablePunctuation)
                // Configure parameters to create an MLRemoteAftSetting instance.
                .create();
        return setting;
    }

    private void start(String taskId){
        // Start the audio file transcription task.
        LogerUtils.d("\u4e0a\u4f20\u8f6c\u5199\u4efb\u52a1==========================================");
        // Only long recognition needs this explicit start; it is called from onInitComplete.
        mMLRemoteAftEngine.startTask(taskId);
    }

    /**
     * Resumes a task whose id was saved earlier: it sets the current audio and a listener, then
     * requests the long result once. This neither sets isTransformation nor starts polling, so an
     * incomplete result produces no further requests.
     */
    public void queryResultWithTaskId(Context context, String taskId, boolean isShort, AudioBean audioBean){
        mCurrentConvertAudio = audioBean;
        mMLRemoteAftEngine.setAftListener(new MLRemoteAftListenerImpl(context, isShort, audioBean.filePath, audioBean.getAudioTime()));
        mMLRemoteAftEngine.getLongAftResult(taskId);
    }

    /**
     * Both the Timer and the task are created per upload. Only the task is kept, so it can be
     * cancelled on completion, and cancelling it also cancels its Timer.
     */
    private void startQueryResult(String taskId){
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public boolean cancel() {
                timer.cancel();
                return super.cancel();
            }
            @Override
            public void run() {
                LogerUtils.d("TimerTask==========================================\u6bcf10\u79d2\u949f\u83b7\u53d6\u4e00\u6b21\u8f6c\u5199\u7ed3\u679c");
                mMLRemoteAftEngine.getLongAftResult(taskId);
            }
        };
        // The first poll comes 3000 ms after the upload, then every 5000 ms (3 s, 8 s, 13 s, …);
        // each tick only requests the result, which then arrives through the listener's onResult.
        timer.schedule(timerTask, 3 * 1000, 5 * 1000);

        timerTaskMap.put(taskId, timerTask);
    }

    /**
     * Closes the engine that every getInstance caller shares.
     */
    public void release() {
        // Release resources of the MLRemoteAftEngine instance.
        mMLRemoteAftEngine.close();
    }

    /**
     * An inner, non-static class, so its callbacks reach the helper's flag, timer map and current
     * audio; its own fields are fixed for one conversion.
     */
    class MLRemoteAftListenerImpl implements MLRemoteAftListener {
        private Context context;
        private final boolean isShort;
        private String filePath;
        private long duration;

        public MLRemoteAftListenerImpl(Context context, boolean isShort, String path, long duration){
            this.isShort = isShort;
            this.context = context;
            this.filePath = path;
            this.duration = duration;
        }

        // Callback method of the listener, which has been initialized.
        @Override
        public void onInitComplete(String taskId, Object ext) {
            LogerUtils.d("onInitComplete======\u521d\u59cb\u5316\u5b8c\u6210========taskId========" + taskId);
            // Short recognition needs no start call, so only long tasks are started here.
            if(!isShort){
                start(taskId);
            }
        }

        // The callback method is invoked when the upload of an audio file is in progress.
        @Override
        public void onUploadProgress(String taskId, double progress, Object ext) {
            LogerUtils.d("onUploadProgress======\u4e0a\u4f20\u8fdb\u5ea6========taskId========" + taskId+ ", progress==========" + progress);
        }

        // The callback method is invoked when transcription events occur.
        @Override
        public void onEvent(String taskId, int eventId, Object ext) {
            LogerUtils.d("onEvent====taskId======" +taskId + ", eventId======" + eventId);
            // Only long tasks react, and only to eventId 1. They show the transform dialog on the
            // handler, save a pending record (states 0), start polling, and report status 0.
            if(!isShort){
                if (1 == eventId) {
                    // The audio file is uploaded successfully.
                    HandlerUtils.post(() -> {
                        showTransformDialog(context);
                    });
                    TransformTextFileUtils.saveToLocalTransformResult(new TransformResultBean(0,
                                    taskId, mCurrentConvertAudio.filePath, mCurrentConvertAudio.fileName,
                                    DateUtils.formatterDate(System.currentTimeMillis()), duration),
                            mCurrentConvertAudio.fileName);
                    startQueryResult(taskId);
                    HuaWeiToken.recordTransform(0, taskId, mCurrentConvertAudio.filePath,
                            mCurrentConvertAudio.fileName, DurationUtils.getAudioDuratioRorMediaPlayer(mCurrentConvertAudio.filePath) / 1000,
                            TRANSFORM_TYPE_FILE, TRANSFORM_COMPANY_HUAWEI);
                }
            }
        }

        // Callback method of transcription.
        @Override
        public void onResult(String taskId, MLRemoteAftResult result, Object ext) {
            // Short results produce nothing until one is complete. Then status 0 is reported, the
            // TipDialog is dismissed if the activity is still active, and convertSuccess reports
            // status 1, so a short conversion sends two records.
            if(isShort){
                if (result != null && result.isComplete()) {
                    HuaWeiToken.recordTransform(0, taskId,
                                mCurrentConvertAudio.filePath, mCurrentConvertAudio.fileName,
                                DurationUtils.getAudioDuratioRorMediaPlayer(mCurrentConvertAudio.filePath) / 1000,
                                TRANSFORM_TYPE_FILE, TRANSFORM_COMPANY_HUAWEI);
                    if(context instanceof Activity && !((Activity)context).isFinishing()){
                        HandlerUtils.post(() -> {
                            TipDialog.dismiss();
                        });
                    }
                    convertSuccess(context, result, taskId, filePath, duration);
                }
            }else{
                // Long results are passed on unfiltered; handleLongAudioResult ignores those that
                // are not complete.
                handleLongAudioResult(context, taskId, result, filePath, duration);
            }

        }

        // Callbacks for transcription errors.
        // @param errorCode Error code.
        // @param errorMsg Error information.
        @Override
        public void onError(String taskId, int errorCode, String errorMsg) {
            // The busy flag is cleared for every error. For code 11101 nothing else happens:
            // polling, dialogs and the saved record are left unchanged.
            isTransformation = false;
            LogerUtils.d("onError=====\u8f6c\u6362\u51fa\u9519=====taskId=====" + taskId + ", errorCode======" + errorCode + ", message=======" + errorMsg);
            if(errorCode != 11101){
                // Removing the entry and cancelling it stops the Timer thread created for this
                // task.
                TimerTask timerTask = timerTaskMap.remove(taskId);
                if(timerTask != null){
                    timerTask.cancel();
                }
                HandlerUtils.post(() -> {
                    WaitDialog.dismiss();
                    closeTransformDialog();
                });
                String taskName = FileUtils.getFileNameWithSuffix(mCurrentConvertAudio.fileName);
                TransformResultBean bean = TransformTextFileUtils.getLocalTransformResult(taskName);
                // The saved record is marked states 2 and given the error code and message, if a
                // record exists.
                if(bean != null){
                    bean.states = 2;
                    bean.errorCode = errorCode;
                    bean.msg = errorMsg;
                }
                TransformTextFileUtils.saveToLocalTransformResult(bean, mCurrentConvertAudio.fileName);
                HuaWeiToken.recordTransform(2, taskId, mCurrentConvertAudio.filePath,
                        mCurrentConvertAudio.fileName, DurationUtils.getAudioDuratioRorMediaPlayer(mCurrentConvertAudio.filePath) / 1000,
                        TRANSFORM_TYPE_FILE, TRANSFORM_COMPANY_HUAWEI);
            }
        }
    }
}
