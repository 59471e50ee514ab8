/*
 * Screen that lets the user preview an audio file and save a copy whose volume is shifted by a
 * signed step chosen on a seek bar. The AudioBean arrives serialized in an intent bundle, and both
 * the slider and the plus/minus buttons feed setVolume, which keeps mAddVolume and the label in
 * step. Saving passes a membership check, a file-name dialog, the view model's adjustVolumeAudio
 * job and an RxBus progress subscription that drives a progress dialog and, on completion, opens
 * the result in PlayMusicActivity. Playback goes through the view model with a VideoView, whose
 * state callbacks switch the play icon and start a one-second polling thread that updates the
 * position display until onDestroy.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ui.viewmodel.AudioAdjustVolumeViewModel;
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
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;

/**
 * @Description: 音量设置
 */
public class AudioAdjustVolumeActivity extends AbsLifecycleActivity<AudioAdjustVolumeViewModel> implements View.OnClickListener, VideoView.OnStateChangeListener {

    /**
     * Upper bound of the seek bar; its midpoint (25) is the neutral position that setVolume maps
     * to an offset of 0.
     */
    public static final int MAX_VOLUME = 50;
    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    SeekBar mSeekBar;
    ImageView mVolumeAdd;
    ImageView mVolumereduce;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;

    VideoView mVideoView;
    TextView mVolume;


    private MessageDialog mProgressDialog;
    private TextView mProgress;
    private ProgressBar mCutProgressBar;
    /**
     * Loop flag for the polling thread started in updateTime; onDestroy sets it so the loop ends
     * after its current sleep.
     */
    private boolean isStop = false;
    /**
     * Holds the single polling thread; the null check in updateTime keeps repeated state changes
     * from starting more than one.
     */
    private Thread mThread = null;
    private boolean isPlaying = false;
    /**
     * Total length in milliseconds, read once from the file in initView.
     */
    private long mAudioTotalTime;
    /**
     * Signed volume step sent to adjustVolumeAudio, from -25 to +25 given the seek bar range 0 to
     * MAX_VOLUME.
     */
    private int mAddVolume = 0;

    private AudioBean mAudioBean;

    /**
     * Passes no bundle, so initView finds no AudioBean, shows the failure toast and finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioAdjustVolumeActivity.class);
    }

    /**
     * The "audioBean" and "bundle" keys here must match the ones initView reads back.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioAdjustVolumeActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_adjust_volume;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {

        mBack = (ImageView) findViewById(R.id.back);
        mTitleName = (TextView) findViewById(R.id.titleName);
        mSaveBtn = (TextView) findViewById(R.id.savebtn);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mVolumeAdd = (ImageView) findViewById(R.id.speedadd);
        mVolumereduce = (ImageView) findViewById(R.id.speedreduce);
        mFileName = (TextView) findViewById(R.id.filename);
        mPlayBtn = (ImageView) findViewById(R.id.play);
        mPlayCurrTime = (TextView) findViewById(R.id.currTime);
        mPlayTotalTime = (TextView) findViewById(R.id.totalTime);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mVideoView = (VideoView) findViewById(R.id.player);
        mVolume = (TextView) findViewById(R.id.speed);


        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mVolumeAdd.setOnClickListener(this);
        mVolumereduce.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }

        // Leaving before any setup matters because every later step reads mAudioBean.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        Drawable drawable = mSeekBar.getThumb();

        drawable.setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_adjust_volume);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        // Converts milliseconds to whole seconds for formatTime, for example 185000 ms becomes
        // 185.
        setDuration((int) (mAudioTotalTime / 1000));
        // Called directly because the listener is registered only after setProgress, so the
        // initial progress would not update the label or mAddVolume.
        setVolume(MAX_VOLUME / 2);
        mSeekBar.setMax(MAX_VOLUME);
        mSeekBar.setProgress(MAX_VOLUME / 2);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setVolume(progress);
            }
        });


    }


    /**
     * 编辑保存文件名
     */

    public void showSaveDialog(AppCompatActivity context, String hint, OnInputDialogButtonClickListener okListener) {
        // The custom view is inflated for the dialog body; the hint is placed as the editable
        // input text, so the user starts from the suggested name.
        View view = ViewUtils.inflateView(context, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(context)
                .setInputText(hint)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, okListener)
                .setCancelButton(R.string.cancel)
                .show();

    }

    /**
     * Rejects an empty name, a name for which FileUtils.correctName returns true, or a name
     * already present in the audio directory, returning true each time; otherwise it starts the
     * job, shows the progress dialog, subscribes to progress and returns false.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog dialog, View v, String str) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        } else if (FileUtils.correctName(str)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        } else if (new File(SDCardUtils.getAduioPath() + "/" + str).exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        mViewModel.adjustVolumeAudio(mAudioBean.filePath, mAddVolume, str);
        showProgressDialog();

        // The handler uses mProgressDialog, mProgress and mCutProgressBar, which
        // showProgressDialog has just created, so that call has to come first.
        registerSubscriber("adjust_volume", FFmpegProgressEvent.class).observe(this, (event) -> {
            if (event != null && event.isFinish) {
                mProgressDialog.doDismiss();
                // A finished event with no path only closes the dialog and leaves the screen open.
                if (event.fielPath == null) return;
                PlayMusicActivity.start(AudioAdjustVolumeActivity.this, event.fielPath, true);
                RxBus.getDefault().post("get_audio_list");
                LogerUtils.d("音量调整结束===============================");
                SettingUtils.addUseCount();
                finish();
            } else {
                // Progress events carry a ready percentage for the text plus current and total
                // values that rescale the bar on every update.
                mProgress.setText(event.percent + "%");
                mCutProgressBar.setMax(event.total);
                mCutProgressBar.setProgress(event.current);
            }
        });
        return false;
    }

    public void showProgressDialog() {
        // Stores the dialog's progress text and bar in fields so the subscription in
        // OnInputDialogButtonClickListener can update them.
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = (TextView) view.findViewById(R.id.progress);
        mCutProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.volume_adding)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    /**
     * 取消弹框
     */
    public void showCancelDialog() {
        MessageDialog
                .build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Runs when the user confirms stopping; it dismisses the progress dialog and calls
     * stopCutAudio, and does nothing if no progress dialog was ever shown.
     */
    public boolean onCancelDialogClickListener(BaseDialog dialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopCutAudio();
        }
        return false;
    }

    /**
     * Opens the confirmation dialog and returns true, so whether the job stops is decided in
     * onCancelDialogClickListener.
     */
    public boolean OnDialogButtonClickListener(BaseDialog dialog, View v) {
        showCancelDialog();
        return true;
    }


    public void setVolume(int volume) {
        // Shifts the 0..50 slider to a signed step: progress 25 gives "+0", 50 gives "+25" and 10
        // gives "-15".
        int value = volume - 25;
        String str = null;
        if (value >= 0) {
            str = "+" + value;
        } else {
            str = String.valueOf(value);
        }
        // Integer.parseInt accepts the leading plus sign, so "+7" becomes 7, and the same string
        // also serves as the label text.
        mAddVolume = Integer.parseInt(str);
        LogerUtils.d("addVolume===========================" + mAddVolume);
        mVolume.setText(String.format(getString(R.string.volume_), str));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play:
                // Toggles between pausing and asking the view model to start playback of the
                // source file.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mViewModel.playMusic(mAudioBean.filePath, mVideoView, this, this);
                }

                break;
            case R.id.savebtn:
                // Non-members get the purchase dialog instead of the save flow; the suggested name
                // is the source name prefixed with "Volume_".
                if (AppApplication.getUserInfoManager().canUse()) {
                    showSaveDialog(this, "Volume_" + mAudioBean.fileName, this::OnInputDialogButtonClickListener);
                } else {
                    BuyVipDialog.showDialog(mContext);
                }

                break;
            case R.id.speedadd:
                // SeekBar clamps progress to 0..MAX_VOLUME, so pressing at either end leaves the
                // value unchanged; the change listener then calls setVolume.
                int process = mSeekBar.getProgress();
                process = process + 1;
                mSeekBar.setProgress(process);
                break;
            case R.id.speedreduce:
                int process00 = mSeekBar.getProgress();
                process00 = process00 - 1;
                mSeekBar.setProgress(process00);

                break;
            default:
                break;
        }
    }

    //设置音频总时长
    private void setDuration(int duration) {
        String totalDuration = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(totalDuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before setting isStop; the polling thread may still run one more
        // update before it sees the flag.
        if (mVideoView != null) {
            mVideoView.release();
        }
        isStop = true;
    }


    /**
     * 总在更新时间
     */
    private void updateTime() {
        // Starts the poller only on the first call; later play state changes reuse the running
        // thread.
        if (mThread == null) {
            mThread = ThreadUtils.getThread(() -> {
                while (!isStop) {
                    runOnUiThread(() -> {
                        // Reads the position and duration from the player in milliseconds and
                        // posts the label and bar update to the UI thread each second.
                        mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) mVideoView.getCurrentPosition()));
                        mProgressBar.setMax((int) mVideoView.getDuration());
                        mProgressBar.setProgress((int) mVideoView.getCurrentPosition());
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        LogerUtils.d("onPlayStateChanged=======================" + playState);
        // Codes -1, 4, 5 and 8 clear isPlaying while 2 and 3 set it; any other code keeps the
        // previous value, so the icon stays as it was.
        switch (playState) {
            case -1:
                isPlaying = false;
                break;
            case 8:
                isPlaying = false;
                break;
            case 2:
                isPlaying = true;
                break;
            case 3:
                isPlaying = true;
                break;
            case 4:
                isPlaying = false;
                break;
            case 5:
                isPlaying = false;
                // State 5 also releases the player, so the next play press goes through playMusic
                // again.
                mVideoView.release();
                break;
            default:
                break;
        }

        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
        // Every state change calls this, which starts the position poller on the first callback.
        updateTime();
    }
}
