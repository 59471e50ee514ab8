/*
 * Lets the user denoise one audio file passed in the start bundle, listen to it, and save the
 * result under a chosen name. Denoising runs as a chain of steps. The view model converts the
 * source to PCM, a DenoiseHelper writes a cleaned PCM file into the temp folder, a DenoiseEvent on
 * the RxBus starts the conversion back to audio, and the final event records mDenoiseFilePath and
 * points mAudioBean at the new file. Playback goes through the view model: PlayTime events move
 * the time label and progress bar, and onCompletion resets them. A non-empty mDenoiseFilePath
 * marks unsaved output, which the back and save paths both check.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.DenoiseEvent;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.viewmodel.AudioDenoisingViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.quavito.jni.DenoiseHelper;

import java.io.File;

/**
 * 音频降噪
 */
public class AudioDenoisingActivity extends AbsLifecycleActivity<AudioDenoisingViewModel>
        implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;
    TextView mDenoise;
    /**
     * Starts as the file from the start bundle; after a successful denoise it is replaced by a
     * bean for the denoised file, so play uses the output.
     */
    private AudioBean mAudioBean;
    /**
     * Path of the denoised audio in the temp folder; empty until the chain finishes.
     */
    private String mDenoiseFilePath;
    /**
     * Source duration in milliseconds.
     */
    private long mAudioTotalTime;

    /**
     * Set once the chain finishes, so pressing denoise again only shows the completion toast
     * instead of processing the output a second time.
     */
    private boolean isNoise = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_denoising;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioDenoisingActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioDenoisingActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitleName = (TextView) findViewById(R.id.titleName);
        mSaveBtn = (TextView) findViewById(R.id.savebtn);
        mFileName = (TextView) findViewById(R.id.filename);
        mPlayBtn = (ImageView) findViewById(R.id.play);
        mPlayCurrTime = (TextView) findViewById(R.id.currTime);
        mPlayTotalTime = (TextView) findViewById(R.id.totalTime);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDenoise = (TextView) findViewById(R.id.denoise);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDenoise.setOnClickListener(this);
        // Empties the temp folder where the PCM and denoised outputs of this screen are written,
        // so no files from an earlier run remain.
        cleanCatch(SDCardUtils.getAudioTempPath());
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white, R.color.white, 5, mSaveBtn);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white, R.color.white, 5, mDenoise);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_denoising);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The bar's max is in milliseconds, the same unit updateTime feeds to setProgress, so
        // position and max stay on one scale.
        mProgressBar.setMax((int) ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath));
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        // Converted to whole seconds for the total label; for example, 185400 ms becomes 185.
        setDuration((int) (mAudioTotalTime / 1000));
    }

    public void showSaveDialog(String filePath) {
        // The input is prefilled with the denoised file's name, which carries the JZ_ prefix.
        String fileName = FileUtils.getFileNameWithSuffix(mDenoiseFilePath);

        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(fileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Each rejected name returns true, which keeps the dialog open so the user can
                    // edit the name; returning false lets it close.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (com.tools.base.lib.utils.FileUtils.correctName(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // Checks the exact path the copy below will write to, so an existing file in
                    // the audio folder is never overwritten.
                    if (new File(SDCardUtils.getAduioPath() + "/" + inputStr).exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件名为==============================" + inputStr);
                    // The copy runs off the main thread. After copying, it opens the player on the
                    // saved file, posts "get_audio_list" on the bus, and closes this screen.
                    ThreadUtils.startThread(() -> {
                        String newPath = SDCardUtils.getAduioPath() + "/" + inputStr;
                        FileUtils.copyFileTo(filePath, newPath);
                        PlayMusicActivity.start(mContext, newPath, true);
                        RxBus.getDefault().post("get_audio_list");
                        finish();
                    });
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (!TextUtils.isEmpty(mDenoiseFilePath)) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.denoise:
                // Output that is already denoised is not processed again.
                if (isNoise) {
                    ToastUtils.showShort(this, R.string.denoise_complete);
                    return;
                }
                // The wait dialog stays up across the whole asynchronous chain and is dismissed in
                // denoiseResult, dismissDialog or the pcm_to_audio handler.
                WaitDialog.show(this, R.string.denoiseing);
                audioToPcm();
                break;
            case R.id.play:
                // There are three cases. A playing track is paused; a paused track (still running)
                // is resumed; otherwise playback starts fresh from mAudioBean.
                if (mViewModel.isPlaying()) {
                    mViewModel.pause();
                    setPlayState(mViewModel.isPlaying());
                } else {
                    if (mViewModel.isRunning()) {
                        mViewModel.resume();
                        setPlayState(mViewModel.isPlaying());
                        break;
                    }
                    playMusic();
                }
                break;
            case R.id.savebtn:
                // Saving needs a finished denoise, since showSaveDialog copies from
                // mDenoiseFilePath.
                if (TextUtils.isEmpty(mDenoiseFilePath)) {
                    ToastUtils.showLong(this, R.string.do_not_denoise);
                    return;
                }
                showSaveDialog(mDenoiseFilePath);
                break;

        }
    }

    public void showExitDialog() {
        // Offers three choices: save opens the name dialog, no-save closes the screen, and the
        // other button only closes the dialog.
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (dialog, v) -> {
                    showSaveDialog(mDenoiseFilePath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    /**
     * Resumes the chain once the denoised PCM file is written. Its path is converted back to
     * audio. A failed denoise closes the wait dialog with the error toast.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void denoiseResult(DenoiseEvent event) {
        // A null event is ignored and the wait dialog stays open; a non-null failure closes it and
        // reports the error.
        if (event != null && event.isSuccess) {
            pcmToAudio(event.filePath);
        } else if (event != null) {
            WaitDialog.dismiss();
            ToastUtils.showShort(this, R.string.denoise_error);
        }
    }

    /**
     * Receives every String posted on the bus; only "dismiss" has an effect here.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String code) {
        if (TextUtils.equals(code, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    public void pcmToAudio(String pcmPath) {
        // The output goes to the temp folder with a JZ_ prefix; for example, song.mp3 becomes
        // <temp>/JZ_song.mp3.
        String denoiseFilePath = SDCardUtils.getAudioTempPath() + "/JZ_" + FileUtils.getFileNameWithSuffix(mAudioBean.filePath);
        mViewModel.pcmToAudio(pcmPath, denoiseFilePath);
        registerSubscriber("pcm_to_audio", FFmpegProgressEvent.class).observe(this, event -> {
            if (event != null) {
                if (event.isFinish) {
                    // This is the last step of the chain, so isNoise and mDenoiseFilePath are set
                    // only when it succeeds.
                    isNoise = true;
                    WaitDialog.dismiss();
                    mDenoiseFilePath = event.fielPath;
                    LogerUtils.d("降噪流程处理完成===================" + event.fielPath);
                    ToastUtils.showShort(this, R.string.denoise_complete);
                    // Only the path and name change. Duration, size and format are copied from the
                    // source bean.
                    mAudioBean = new AudioBean(event.fielPath,
                            FileUtils.getFileNameWithSuffix(event.fielPath),
                            mAudioBean.duration,
                            mAudioBean.fileSize,
                            mAudioBean.format,
                            mAudioBean.size);
                    ((AudioDenoisingViewModel) mViewModel).stopPlay();
                }
            }
        });
    }

    public void audioToPcm() {
        mViewModel.audioToPcm(mAudioBean.filePath);
        // Only the finished event is handled; the denoise result comes back separately as a
        // DenoiseEvent to denoiseResult.
        registerSubscriber("audio_to_pcm", FFmpegProgressEvent.class).observe(this, event -> {
            if (event != null) {
                if (event.isFinish) {
                    LogerUtils.d("音频转pcm完成===============================" + event.fielPath);
                    // The cleaned PCM is written into the temp folder with a JZ_ prefix on
                    // FileUtils.getFileName of the intermediate PCM path.
                    String filePath = SDCardUtils.getAudioTempPath() + "/JZ_" + FileUtils.getFileName(event.fielPath);
                    DenoiseHelper denoiseHelper = new DenoiseHelper(this);
                    denoiseHelper.denoise(new File(event.fielPath), filePath);
                }
            }
        });
    }

    public void playMusic() {
        // The activity is passed as the completion listener, so onCompletion resets the button and
        // bar when the track ends.
        boolean isPlay = mViewModel.playMusic(mAudioBean.filePath, this);
        setPlayState(isPlay);
    }

    public void setPlayState(boolean isPlay) {
        // Shows the pause icon while playing and the play icon otherwise.
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
    }


    private void setDuration(int duration) {
        String currTime = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(currTime);
    }

    @Override
    public void finish() {
        // Stops playback on every finish path, including the background save thread and the exit
        // dialog.
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // When denoised output exists, back asks about saving instead of leaving right away.
        if (!TextUtils.isEmpty(mDenoiseFilePath)) {
            showExitDialog();
        } else {
            super.onBackPressed();
            release();
        }
    }

    private void release() {
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        // Clears the temp outputs when the screen is destroyed. A saved file was already copied to
        // the audio folder, so only temp copies are removed.
        cleanCatch(SDCardUtils.getAudioTempPath());
    }

    /**
     * 清理缓存
     */
    public void cleanCatch(String path) {
        ThreadUtils.startThread(() -> {
            File file = new File(path);
            // Deletes only the direct entries of the folder, on a background thread; a path that
            // is missing or not a directory is left alone.
            if (file.exists() && file.isDirectory()) {
                String[] filePath = file.list();
                if (filePath != null && filePath.length > 0) {
                    for (String s : filePath) {
                        File f = new File(file, s);
                        f.delete();
                    }
                }
            }
        });
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            // currentTime is in milliseconds and drives both the label and the bar, whose max was
            // set from the duration in milliseconds.
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the button and bar so the next press of play starts a new playback.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }
}
