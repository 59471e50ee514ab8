/*
 * Lets the user add a fade-in and a fade-out to one audio file, preview the result and save it
 * under a new name. The file arrives as an AudioBean in the "bundle" extra, and initView reads its
 * duration to size the playback bar in milliseconds and both fade bars in whole seconds. The fade
 * button passes the chosen seconds to the view model and shows a wait dialog. The result returns
 * over RxBus as a FadeInOrOutEvent, which points playback at the new file and records its path;
 * that path then drives the save and exit dialogs. Playback state is kept in the view model and
 * read through isPlaying and isRunning, PlayTime events move the progress bar, and the temp
 * directory is emptied both on entry and on destroy.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FadeInOrOutEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.viewmodel.AudioFadeViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;

public class AudioFadeInOrOutActivity extends AbsLifecycleActivity<AudioFadeViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    SeekBar mProgressBar;
    TextView mDenoise;

    AppCompatTextView mFadeInSecond;
    AppCompatTextView mFadeOutSecond;

    private String mFileNameStr;
    private long mAudioTotalTime;


    /**
     * Opens the screen with no extras, so initView finds no bundle, shows the load-failure toast
     * and finishes at once.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class);
    }

    /**
     * Wraps the bean under "audioBean" inside a Bundle passed as the "bundle" extra, which are the
     * two keys initView reads back.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class, bundle, "bundle");
    }

    SeekBar mInSeekBar;
    SeekBar mOutSeekBar;
    AppCompatCheckBox mFadeInCheckBox;
    AppCompatCheckBox mFadeOutCheckBox;
    private AudioBean mAudioBean;
    /**
     * Path of the latest successful fade result. It stays empty until fadeResult sets it, and
     * while it is set, leaving the screen asks whether to save.
     */
    private String mFadeFilePath;
    /**
     * Whole-second length of the audio. It is the upper limit for both fade bars and for the plus
     * buttons.
     */
    private int mTotalTimeSecond;
    private boolean isNoise = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_fade_in_or_out;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mDenoise = findViewById(R.id.fade_in_out);
        mInSeekBar = findViewById(R.id.inseekbar);
        mOutSeekBar = findViewById(R.id.outseekbar);

        mFadeInCheckBox = findViewById(R.id.fadein);
        mFadeOutCheckBox = findViewById(R.id.fadeout);

        mFadeInSecond = findViewById(R.id.fadeintext);
        mFadeOutSecond = findViewById(R.id.fadeouttext);

        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDenoise.setOnClickListener(this);
        findViewById(R.id.fadeintimeadd).setOnClickListener(this);
        findViewById(R.id.fadeintimeareduce).setOnClickListener(this);
        findViewById(R.id.fadeouttimeadd).setOnClickListener(this);
        findViewById(R.id.fadeouttimereduce).setOnClickListener(this);

        //清空一下临时目录
        cleanCatch(SDCardUtils.getAudioTempPath());
        // A missing bundle or bean ends the screen here, before any view setup that needs the
        // file.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mFileNameStr = mAudioBean.fileName;

        //修改seekbar滑块颜色
        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mInSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mOutSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);

        mProgressBar.setOnSeekBarChangeListener(this);
        mInSeekBar.setOnSeekBarChangeListener(this);
        mOutSeekBar.setOnSeekBarChangeListener(this);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mDenoise);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_fade);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        // The duration in milliseconds is cast to int, and the cast binds before the division, so
        // the seconds are truncated. For example, 65432 ms gives 65 seconds, so the playback bar
        // runs 0 to 65432 while each fade bar runs 0 to 65.
        mAudioTotalTime = (int) ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        mTotalTimeSecond = (int) mAudioTotalTime / 1000;
        mProgressBar.setMax((int) mAudioTotalTime);
        mInSeekBar.setMax(mTotalTimeSecond);
        mOutSeekBar.setMax(mTotalTimeSecond);
        setDuration(mTotalTimeSecond);
        // Clips under ten seconds start with no fade. Longer clips start with three seconds on
        // each side. Either setProgress call fires onProgressChanged, which fills in the seconds
        // labels.
        if (mTotalTimeSecond < 10) {
            mInSeekBar.setProgress(0);
            mOutSeekBar.setProgress(0);
        } else {
            mInSeekBar.setProgress(3);
            mOutSeekBar.setProgress(3);
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    public void showSaveDialog(String tempPath) {
        // The suggested name is the original file name with an "FD_" prefix.
        String fileName = "FD_" + mFileNameStr;
        View dialogSeparate = ViewUtils.inflateView(this, R.layout.dialog_separate);
        dialogSeparate.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this).setInputText(fileName).setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT).setCancelable(false).setStyle(DialogSettings.STYLE.STYLE_IOS).setCustomView(dialogSeparate)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Returning true from this listener keeps the input dialog open, so the user
                    // can correct an empty, rejected or already used name without starting over.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }

                    // A true result from correctName is treated as a rejected name.
                    if (FileUtils.correctName(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }

                    File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr);
                    if (file.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }

                    LogerUtils.d("保存文件名为==============================" + inputStr);
                    // The copy runs off the main thread. When it finishes, the saved file opens in
                    // the player, the "get_audio_list" post tells subscribers to reload their
                    // lists, and this screen closes.
                    ThreadUtils.startThread(() -> {
                        String saveFilePath = SDCardUtils.getAduioPath() + "/" + inputStr;
                        com.tools.audioeditor.utils.FileUtils.copyFileTo(tempPath, saveFilePath);
                        PlayMusicActivity.start(mContext, saveFilePath, true);
                        RxBus.getDefault().post("get_audio_list");
                        finish();
                    });
                    return false;
                }).setCancelButton(R.string.cancel).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // An unsaved fade result turns Back into the save-or-discard prompt instead of
                // closing the screen.
                if (!TextUtils.isEmpty(mFadeFilePath)) {
                    showExitDialog();
                    return;
                }
                finish();
                break;
            case R.id.savebtn:
                if (TextUtils.isEmpty(mFadeFilePath)) {
                    ToastUtils.showLong(this, R.string.has_not_save);
                    return;
                }
                showSaveDialog(mFadeFilePath);
                break;
            case R.id.play:
                // Play toggles between three states: pause while playing, resume when paused
                // mid-track, and otherwise start from the beginning of the current mAudioBean
                // file.
                if (mViewModel.isPlaying()) {
                    mViewModel.pause();
                    setPlayState(mViewModel.isPlaying());
                } else if (mViewModel.isRunning()) {
                    mViewModel.resume();
                    setPlayState(mViewModel.isPlaying());

                } else {
                    playMusic();
                }
                break;
            case R.id.fade_in_out:
                fadeInOrOut();
                break;
            case R.id.fadeintimeadd:
                // Steps the fade-in length by one second within 0 to mTotalTimeSecond. For
                // example, progress 64 on a 65-second clip goes to 65, and one more tap is
                // ignored.
                int add = mInSeekBar.getProgress() + 1;
                if (add > mTotalTimeSecond) return;
                mFadeInSecond.setText(getString(R.string.fade_time,
                        add +""));
                mInSeekBar.setProgress(add);
                break;
            case R.id.fadeintimeareduce:
                int reduce = mInSeekBar.getProgress() - 1;
                if (reduce < 0) return;
                mFadeInSecond.setText(getString(R.string.fade_time,
                        reduce + ""));
                mInSeekBar.setProgress(reduce);
                break;
            case R.id.fadeouttimeadd:
                int outAdd = mOutSeekBar.getProgress() + 1;
                if (outAdd > mTotalTimeSecond) return;
                mFadeOutSecond.setText(getString(R.string.fade_time,
                        outAdd + ""));
                mOutSeekBar.setProgress(outAdd);
                break;
            case R.id.fadeouttimereduce:
                int outReduce = mOutSeekBar.getProgress() - 1;
                if (outReduce < 0) return;
                mFadeOutSecond.setText(getString(R.string.fade_time,
                        outReduce + ""));
                mOutSeekBar.setProgress(outReduce);
                break;
            default:
                break;
        }
    }

    /**
     * An unchecked box contributes zero seconds. For example, fade-in checked at 3 with fade-out
     * unchecked sends in=3, out=0. Both zero is refused before the wait dialog appears, because
     * otherwise nothing would ever dismiss that dialog.
     */
    public void fadeInOrOut() {
        int in = 0;
        if (mFadeInCheckBox.isChecked()) {
            in = mInSeekBar.getProgress();
        }
        int out = 0;
        if (mFadeOutCheckBox.isChecked()) {
            out = mOutSeekBar.getProgress();
        }
        LogerUtils.d("fade in time============" + in + ", fade out time===========" + out);

        if (in == 0 && out == 0) {
            ToastUtils.showLong(this, R.string.fade_time_not_0);
            return;
        }

        WaitDialog.show(this, R.string.fade_ing);
        // Always fades the file in mAudioBean. After an earlier success this is the previous
        // result, so repeated fades stack on top of each other.
        mViewModel.setFadeInOrOut(mAudioBean.filePath, in, out, mTotalTimeSecond);
    }

    /**
     * There are three exits. Save opens the name dialog, the no-save button finishes without
     * keeping the result, and the other button only closes the prompt.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT).setCancelable(true).setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    showSaveDialog(mFadeFilePath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                }).setOtherButton(R.string.cancel)
                .show();
    }

    /**
     * Closes the wait dialog only when the bus delivers the exact string "dismiss". Other strings
     * on the bus, such as "get_audio_list", reach this method too and are ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String dismiss) {
        if (TextUtils.equals(dismiss, "dismiss"))
            WaitDialog.dismiss();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void fadeResult(FadeInOrOutEvent fadeInOrOutEvent) {
        // The wait dialog is closed for every result, including failures and null, but state
        // changes only on success.
        WaitDialog.dismiss();
        if (fadeInOrOutEvent != null && fadeInOrOutEvent.isSuccess) {
            ToastUtils.showShort(this, R.string.fade_complete);
            mFadeFilePath = fadeInOrOutEvent.filePath;
            // The new bean copies duration, size and format from the old one and changes only the
            // path and name, so it points at the faded file.
            mAudioBean = new AudioBean(fadeInOrOutEvent.filePath, com.tools.audioeditor.utils.FileUtils.getFileNameWithSuffix(fadeInOrOutEvent.filePath),
                    mAudioBean.duration,
                    mAudioBean.fileSize,
                    mAudioBean.format,
                    mAudioBean.size);
            // Stops any playback of the old file, so the next Play tap takes the fresh-start
            // branch and loads the faded file.
            mViewModel.stopPlay();
        }
    }

    public void playMusic() {
        // The view model reports whether playback started, and the button icon follows that
        // result.
        setPlayState(mViewModel.playMusic(mAudioBean.filePath, this));
    }

    public void setPlayState(boolean isPlay) {
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
    }

    private void setDuration(int time) {
        String playTime = TimeUtils.formatTime(time);
        mPlayTotalTime.setText(playTime);
    }

    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mFadeFilePath)) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
        release();
    }

    /**
     * The null check lets this run even when no view model is available.
     */
    private void release() {
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        //清空一下临时目录
        cleanCatch(SDCardUtils.getAudioTempPath());
    }

    /**
     * 清空缓存
     */
    public void cleanCatch(String path) {
        // Deletion runs on a background thread. Only the directory's direct entries are deleted,
        // and a missing path or one that is not a directory is skipped.
        ThreadUtils.startThread(() -> {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    for (String s : list) {
                        new File(file, s).delete();
                    }
                }
            }
        });
    }

    /**
     * currentTime is in milliseconds, which matches the playback bar's millisecond maximum set in
     * initView.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        if (time != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) time.currentTime));
            mProgressBar.setProgress((int) time.currentTime);
        }
    }

    /**
     * When the track ends, the icon resets to Play and the bar goes back to the start. The next
     * tap begins a fresh playback unless the view model still reports itself as running.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.inseekbar:
                mFadeInSecond.setText(getString(R.string.fade_time,
                        seekBar.getProgress() + ""));
                break;
            case R.id.outseekbar:
                mFadeOutSecond.setText(getString(R.string.fade_time,
                        seekBar.getProgress() + ""));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while the user drags the playback bar. The fade bars do not affect
        // playback.
        if (seekBar.getId() == R.id.progressBar) {
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the player seeks to the dropped position. It then continues, resumes a paused
        // track, or starts a new playback if none is active.
        if (seekBar.getId() == R.id.progressBar) {
            if (mViewModel.isPlaying()) {
                mViewModel.seekTo(seekBar.getProgress());
            } else if (mViewModel.isRunning()) {
                mViewModel.seekTo(seekBar.getProgress());
                mViewModel.resume();
            } else {
                mViewModel.seekTo(seekBar.getProgress());
                playMusic();
            }
        }
    }
}
