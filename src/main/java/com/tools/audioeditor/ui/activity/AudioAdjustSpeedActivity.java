/*
 * Lets the user preview an audio file at a chosen playback speed and save a speed-changed copy.
 * initView reads the AudioBean from the launching intent and closes the screen if it is absent.
 * Seek bar moves feed setSpeed, which updates the label and the view model's playback speed.
 * Saving goes through a name dialog, then the view model's adjustAudioSpeed, while a progress
 * dialog follows FFmpegProgressEvent posts under "adjust_volume". Playback position arrives as
 * RxBus PlayTime events in updateTime, and both finish and onDestroy release the view model.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.viewmodel.AudioAdjustSpeedViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;

/**
 * 类描述：音频变速, 这个页面逻辑基本上跟音量调整一样的
 */
public class AudioAdjustSpeedActivity extends AbsLifecycleActivity<AudioAdjustSpeedViewModel>
        implements View.OnClickListener, VideoView.OnStateChangeListener {
    public static final int MAX_VOLUME = 150;//最大音量

    private boolean isStop = false;
    private Thread mThread = null;

    private boolean isPlaying = false;
    /**
     * Speed factor between 0.5 and 2.0, derived from seek bar progress in setSpeed and passed to
     * adjustAudioSpeed when saving.
     */
    private double mSpeedValue = 0;

    //音频实体
    private AudioBean mAudioBean;
    /**
     * Raw value from getAudioDurationRorMs; initView divides it by 1000 for the total-time label
     * and uses it undivided as the progress bar maximum.
     */
    private long mAudioTotalTime;


    private TextView mProgress;
    private ProgressBar mCutProgressBar;
    private MessageDialog mProgressDialog;


    ImageView mBack;
    TextView mTitleName, mSaveBtn;

    SeekBar mSeekBar;
    TextView mFileName, mPlayCurrTime, mPlayTotalTime, mSpeed;
    ImageView mPlayBtn;
    ProgressBar mProgressBar;

    VideoView mVideoView;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_adjust_speed;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }


    /**
     * Launches without a bundle, so initView finds no AudioBean, shows a toast and finishes at
     * once.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class);
    }

    //跳转的时候，传入数据对象
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        // The "audioBean" key and the "bundle" extra name must match the lookups in initView.
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mSeekBar = findViewById(R.id.seekBar);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mVideoView = findViewById(R.id.player);
        mSpeed = findViewById(R.id.speed);

        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        findViewById(R.id.speedadd).setOnClickListener(this);
        findViewById(R.id.speedreduce).setOnClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Only a bundle under the "bundle" extra is read; any other launch leaves mAudioBean null.
        if (bundle != null)
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");

        //判断数据是否有效
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            // Returning here skips every later setup step, so no other view is configured when the
            // bean is missing.
            this.finish();
            return;
        }

        SelectorUtils.selectorBackground(R.color.color_27FCB5,
                R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_speed_);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        //获取总长度
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        // Example: a raw total of 185000 gives 185, which is formatted for the total-time label.
        setDuration((int) (mAudioTotalTime / 1000));
        // updateTime writes PlayTime.currentTime into this same bar, so both values must be in the
        // same unit for the bar to fill correctly.
        mProgressBar.setMax((int) mAudioTotalTime);

        // The listener is attached only after setProgress(50), so this direct call sets the
        // initial 1.0x speed and its label.
        setSpeed(50);
        // A range of 0..150 maps through setSpeed to speeds 0.5..2.0.
        mSeekBar.setMax(150);
        mSeekBar.setProgress(50);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /*-----------------------------------------------------------------------------------------------------*/
    //显示保存弹窗
    public void showSaveDialog(AppCompatActivity activity, String defaultName, OnInputDialogButtonClickListener listener) {
        View inflate = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        inflate.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(activity)
                .setInputText(defaultName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(inflate)
                .setOkButton(R.string.ok, listener)
                .setCancelButton(R.string.cancel)//这里自动对取消按钮执行关闭操作
                .show();
    }

    //输入对话框的回掉
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        // Returning true keeps the input dialog open so the user can correct the name; the success
        // path returns false and lets it close.
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        //文件名是否合法
        if (FileUtils.correctName(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }
        // The existence check uses the name exactly as typed, inside the app's audio directory.
        File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr);
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }

        //开始调整速度
        mViewModel.adjustAudioSpeed(mAudioBean.filePath, mSpeedValue, inputStr);
        // The progress dialog must be created before any event arrives, because the subscriber
        // below writes into its views and dismisses it.
        showProgressDialog();

        //输出成功的返回路径
        registerSubscriber("adjust_volume", FFmpegProgressEvent.class).observe(this, event -> {
            if (event != null && event.isFinish) {  //成功
                mProgressDialog.doDismiss();
                // With no output path, the progress dialog closes but the user stays on this
                // screen and nothing else happens.
                if (event.fielPath == null) return;

                PlayMusicActivity.start(AudioAdjustSpeedActivity.this, event.fielPath, true);

                // Tells other subscribers to reload the audio list so the new file appears there.
                RxBus.getDefault().post("get_audio_list");
                LogerUtils.d("音量调整结束===============================");
                SettingUtils.addUseCount();
                finish();
            } else {
                // Events that are not finished carry a percent for the label and current/total
                // values for the bar.
                mProgress.setText(event.percent + "%");
                mCutProgressBar.setMax(event.total);
                mCutProgressBar.setProgress(event.current);
            }
        });
        return false;
    }
    //处理进度显示
    public void showProgressDialog() {
        View progressView = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = progressView.findViewById(R.id.progress);
        mCutProgressBar = progressView.findViewById(R.id.progressBar);
        progressView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog cannot be cancelled by the user; its only button, labelled cancel, opens a
        // confirmation instead of stopping right away.
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.volume_adding)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(progressView)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    //停止处理的确认弹窗
    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)//这里自动对取消按钮执行关闭操作
                .show();
    }

    //确认停止处理的点击事件
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        // The stop request goes to the view model only when a progress dialog has been shown;
        // returning false lets the confirmation dialog close.
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopCutAudio();
        }
        return false;
    }

    //进度弹窗按钮的监听
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        // Returning true keeps the progress dialog on screen while the user decides in the
        // confirmation dialog.
        return true;
    }

    /*-----------------------------------------------------------------------------------------------------*/

    public void setSpeed(int progress) {
        // Maps progress linearly: 0 gives 0.5, 50 gives 1.0, 120 gives 1.7, and 150 gives 2.0.
        mSpeedValue = (progress + 50) / 100.0d;
        // The factor is shown with one decimal place inside the play_speed string.
        mSpeed.setText(String.format(getString(R.string.play_speed), String.format("%.1f", mSpeedValue)));
        mViewModel.setPlaySpeed((float) mSpeedValue);
        LogerUtils.d("addVolume===========================" + mSpeedValue);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.savebtn://保存
                // Users for whom canUse returns false get the purchase dialog, and the save flow
                // does not start.
                if (!AppApplication.getUserInfoManager().canUse()){
                    BuyVipDialog.showDialog(mContext);
                  return;
                }
                // The input field is prefilled with "Speed_" followed by the source file name, and
                // the entered name is checked in OnInputDialogButtonClickListener.
                showSaveDialog(this, "Speed_" + mAudioBean.fileName, this::OnInputDialogButtonClickListener);
                break;
            case R.id.speedadd://速度增加
                // Steps of 10 change the speed by 0.1; setProgress keeps the value within 0..150,
                // and the seek bar listener then updates the speed.
                int addProgress = mSeekBar.getProgress() + 10;
                mSeekBar.setProgress(addProgress);
                break;
            case R.id.speedreduce://速度减少
                int reduceProgress = mSeekBar.getProgress() - 10;
                mSeekBar.setProgress(reduceProgress);
                break;
            case R.id.play:
                // There are three cases: if audio is playing it pauses; if the player is running
                // but paused it resumes; otherwise playback starts from the file.
                if (mViewModel.isPlaying()) {
                    mViewModel.pause();
                    // The icon is set from the view model's state after the call, not from an
                    // assumption about what pause did.
                    setPlayState(mViewModel.isPlaying());
                } else {
                    if (mViewModel.isRunning()){
                        mViewModel.resume();
                        setPlayState(mViewModel.isPlaying());
                    }else
                        playMusic();
                }
                break;
        }
    }

    public void playMusic(){
        // The completion callback resets the icon and the progress bar; the returned flag says
        // whether playback started and sets the icon.
        boolean isPlay = mViewModel.playMusic(mAudioBean.filePath, mp -> {
            setPlayState(false);
            mProgressBar.setProgress(0);
        });
        setPlayState(isPlay);
    }

    public void setPlayState(boolean isPlay){
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
    }

    private void setDuration(int duration) {
        String time = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model is released here as well as in finish, so teardown also happens when the
        // activity is destroyed without finish being called.
        mViewModel.release();
        if (mVideoView != null) {
            mVideoView.release();
        }

        isStop = true;
    }

    @Override
    public void finish() {
        mViewModel.release();
        isStop = true;
        super.finish();
    }

    /**
     * Delivered on the main thread because registerRxBus returns true; it updates the current-time
     * label and the progress bar.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime updateTime) {
        if (updateTime!=null){
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) updateTime.currentTime));
            mProgressBar.setProgress((int) updateTime.currentTime);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        LogerUtils.d("onPlayStateChanged======================="+playState);
        // Each listed code sets isPlaying; code 5 also releases the player; any other code leaves
        // the flag as it was.
        switch (playState) {
            case 3:
                isPlaying = true;
                break;
            case 4:
                isPlaying = false;
                break;
            case 2:
                isPlaying = true;
                break;
            case 5:
                isPlaying = false;
                mVideoView.release();
                break;
            case -1:
                isPlaying = false;
                break;
            case 8:
                isPlaying = false;
                break;
        }
        // The icon is refreshed on every callback, including codes that did not change the flag.
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
    }
}
