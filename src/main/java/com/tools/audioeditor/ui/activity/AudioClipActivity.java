/*
 * Lets the user pick a start and end time on one audio file, preview it, and save that span as a
 * new file. initView reads the AudioBean from the launch bundle and loads the waveform off the
 * main thread through the view model. The selection is kept in three time strings, mStartTimeStr,
 * mEndTimeStr and mSelectTimeStr, which are changed both by dragging the waveform handles
 * (ScrollerListener events) and by the one-second add and reduce buttons. Saving checks the typed
 * name, asks the view model to cut that span, and waits for a CutAudioEvent before opening the
 * result and closing this screen.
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Ringdroid.View.AudioViewCombination;
import com.tools.audioeditor.Ringdroid.View.Enum.ProgressEnum;
import com.tools.audioeditor.Ringdroid.View.Interface.getIPosition;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.event.ScrollerListener;
import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.viewmodel.AudioClipViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedList;

public class AudioClipActivity extends AbsLifecycleActivity<AudioClipViewModel> implements SoundFile.ProgressListener, getIPosition, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Despite its name, this key stores the whole serialized AudioBean, not a path string.
     */
    public static final  String KEY_INTENT_FILE_PATH = "file_path";
    public static final  String KEY_INTENT_BUNDLE    = "key_bundle";
    private              long   mAudioTotalTime;
    /**
     * Handle positions and waveform width in the units sent by ScrollerListener events; a time is
     * the margin's share of mTotalWidth times the audio length.
     */
    private              double mLeftMargin       = 0,
                                mRightMargin      = 0,
                                mTotalWidth       = 0;
    private              boolean isStop    = false,
                                 isPlaying = false;
    private              Thread  mThread   = null;
    private              AudioBean       mAudioBean;
    /**
     * The current selection as formatted time strings; these strings, not the handle pixels, are
     * what the cut and the buttons read back.
     */
    private              String          mStartTimeStr = null, mEndTimeStr = null, mSelectTimeStr = null;
    private              AudioPlayer     mAudioPlayer;
    private              MessageDialog   mProgressDialog;
    private              ProgressBar     mCutProgressBar;
    private              TextView        mProgress;
    TextView    mTitleName, mFileName, mTotalTime, mStartTime, mEndTime, mLightInTime, mLightOutTime, mSaveBtn,
                mPlayCurrTime, mPlayTotalTime, mSelectTime;
    ImageView   mBack, mPlayBtn,
                mStartAddBtn, mStartReduceBtn, mEndAddBtn, mEndReduceBtn,
                mLightInAddBtn, mLightInReduceBtn, mLightOutAddBtn, mLightOutReduceBtn;
    SeekBar     mProgressBar;
    AppCompatCheckBox                 mLightIn, mLightOut;
    AudioViewCombination mViewCombination;

    /**
     * Starts the screen with no bundle, so initView finds no AudioBean, shows a toast and
     * finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioClipActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INTENT_FILE_PATH, audioBean);
        IntentUtils.startActivity(context, AudioClipActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_clip;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mSelectTime = findViewById(R.id.selecttime);
        mTotalTime = findViewById(R.id.totaltime);
        mViewCombination = findViewById(R.id.act_animalecut_Combination);
        mStartTime = findViewById(R.id.starttime);
        mEndTime = findViewById(R.id.endtime);
        mLightIn = findViewById(R.id.lightin);
        mLightOut = findViewById(R.id.lightout);
        mLightInTime = findViewById(R.id.lightintime);
        mLightOutTime = findViewById(R.id.lightouttime);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mStartAddBtn = findViewById(R.id.startAdd);
        mStartReduceBtn = findViewById(R.id.startReduce);
        mEndAddBtn = findViewById(R.id.endAdd);
        mEndReduceBtn = findViewById(R.id.endReduce);
        mLightInAddBtn = findViewById(R.id.lightInAdd);
        mLightInReduceBtn = findViewById(R.id.lightInReduce);
        mLightOutAddBtn = findViewById(R.id.lightOutAdd);
        mLightOutReduceBtn = findViewById(R.id.lightOutReduce);

        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mStartAddBtn.setOnClickListener(this);
        mStartReduceBtn.setOnClickListener(this);
        mEndAddBtn.setOnClickListener(this);
        mEndReduceBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mLightInAddBtn.setOnClickListener(this);
        mLightInReduceBtn.setOnClickListener(this);
        mLightOutAddBtn.setOnClickListener(this);
        mLightOutReduceBtn.setOnClickListener(this);

        Bundle intent = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);
        if (intent != null) {
            mAudioBean = (AudioBean) intent.getSerializable(KEY_INTENT_FILE_PATH);
        }

        // Without an AudioBean nothing below has a file to work on, so the screen closes before
        // any listener or player is set up.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mProgressBar.setOnSeekBarChangeListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_cut);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The duration in milliseconds drives the initial end time, the seek bar range and every
        // handle-to-time conversion.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        // The selection starts as the whole file: from zero to the full duration.
        mStartTimeStr = "00:00:00";
        mEndTimeStr = TimeUtils.formatTimeRorLong(mAudioTotalTime);
        mSelectTimeStr = mEndTimeStr;
        mLeftMargin = 0;

        // setDuration takes whole seconds, so 125400 ms is passed as 125.
        setDuration((int) (mAudioTotalTime / 1000));

        getSoundFile(mAudioBean.filePath);

        // The right handle position is read inside post, so it is taken after the view has been
        // laid out rather than during initView.
        mViewCombination.post(() -> mRightMargin = mViewCombination.getRightPosition());

        // The seek bar works in milliseconds, the same unit as PlayTime.currentTime and the value
        // handed to seekTo.
        mProgressBar.setMax((int) mAudioTotalTime);
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setTarget(new File(mAudioBean.filePath));
        mAudioPlayer.setOnCompletionListener(this);
    }

    /**
     * Shows a non-cancelable input dialog with the suggested name filled in; callback receives the
     * typed name when OK is pressed.
     */
    public void showSaveDialog(AppCompatActivity context, String audioName, OnInputDialogButtonClickListener callback) {
        View view = ViewUtils.inflateView(context, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog dialog = InputDialog.build(context)
                .setInputText(audioName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, callback)
                .setCancelButton(R.string.cancel);
        dialog.show();
    }

    /**
     * 输入文件名称确认事件
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String fileName) {
        // Each failed check returns true, which keeps the input dialog open so the user can
        // correct the name.
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        // A selection of zero length or less is refused before any cut is started.
        if (TimeUtils.getMsFromTime(mSelectTimeStr) <= 0) {
            ToastUtils.showShort(this, R.string.select_time, 2, 0, 0);
            return true;
        }
        // A true result from correctName is treated as an illegal name.
        if (FileUtils.correctName(fileName)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }
        // Refuses a name that already exists in the app's audio folder, so an earlier output is
        // not overwritten.
        if (new File(SDCardUtils.getAduioPath() + "/" + fileName).exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        // 进行剪辑
        mViewModel.interceptAudio(mAudioBean.filePath, mStartTimeStr, mEndTimeStr, fileName);
        // The progress dialog is shown right after the cut request so the user cannot interact
        // with the editor while it runs.
        showProgressDialog();
        // Only an event with isFinish set ends the flow: it dismisses the progress dialog, opens
        // the new file, posts get_audio_list so the list can refresh, and closes this screen.
        registerSubscriber("cut_audio_progress", CutAudioEvent.class).observe(this, createEntity -> {
            if (createEntity != null) {
                if (createEntity.isFinish) {// 剪辑完成
                    mProgressDialog.doDismiss();
                    PlayMusicActivity.start(this, createEntity.fielPath, true);
                    RxBus.getDefault().post("get_audio_list");
                    LogerUtils.d("剪辑结束===============================");
                    finish();
                }
            }
        });
        // Returning false lets the input dialog close once the cut has started.
        return false;
    }

    /**
     * 创建进度dialog
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        // The progress views are kept in fields so that other code can update them while the
        // dialog is open.
        mProgress = view.findViewById(R.id.progress);
        mCutProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The only button is labeled cancel; it asks for confirmation instead of stopping the cut
        // at once.
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.cuting)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener    );
        mProgressDialog.show();
    }

    /**
     * 显示取消剪辑的dialog
     */
    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop_cut)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Confirming the cancel closes the progress dialog and tells the view model to stop cutting;
     * nothing happens if no progress dialog was ever shown.
     */
    public boolean onCancelDialogClickListener(BaseDialog dialog, View v) {
        if (null != mProgressDialog) {
            mProgressDialog.doDismiss();
            mViewModel.stopCutAudio();
        }
        return false;
    }

    /**
     * Returning true keeps the progress dialog on screen while the confirmation dialog is asked.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            /**
             * 开始时间减
             */
            case R.id.startReduce:
                // Moves the start back one second, clamped at zero, then recomputes the selected
                // length from the end.
                long startReduceTime = TimeUtils.getMsFromTime(mStartTimeStr) - 1000;
                if (startReduceTime <= 0) {
                    mStartTimeStr = "00:00:00";
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                } else {
                    mStartTimeStr = TimeUtils.formatTimeRorLong(startReduceTime);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                }
                // Moves the left waveform handle to match the new start time as a share of the
                // total duration.
                mViewCombination.setScrollerPosition(ProgressEnum.Type.Left, TimeUtils.getMsFromTime(mStartTimeStr), mAudioTotalTime);
                break;
            /**
             * 开始时间加
             */
            case R.id.startAdd:
                // Moves the start forward one second but never past end minus one second: with
                // start 11000 and end 12000, 12000 > 11000, so start stays at 11000.
                long s = TimeUtils.getMsFromTime(mStartTimeStr);
                long e = TimeUtils.getMsFromTime(mEndTimeStr);
                long startAddTime = s + 1000;
                long endTime = e - 1000;
                // 如果开始时间大于结束时间减1S则将开始时间置为结束时间减1S
                if (startAddTime > endTime) {
                    mStartTimeStr = TimeUtils.formatTimeRorLong(endTime);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                } else {
                    mStartTimeStr = TimeUtils.formatTimeRorLong(startAddTime);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                }
                mViewCombination.setScrollerPosition(ProgressEnum.Type.Left, TimeUtils.getMsFromTime(mStartTimeStr), mAudioTotalTime);
                break;
            /**
             * 结束时间减
             */
            case R.id.endReduce:
                // Moves the end back one second but never below start plus one second, so the
                // selection keeps at least one second.
                long startTime = TimeUtils.getMsFromTime(mStartTimeStr);
                long endReduceTime = TimeUtils.getMsFromTime(mEndTimeStr);
                LogerUtils.d("startTime============" + startTime + ", endTime===================" + endReduceTime);
                endReduceTime = endReduceTime - 1000;
                long startTime1 = startTime + 1000;
                // With start 10000 and end 12000 both sides are 11000, so the end is set to start
                // plus one second, 11000.
                if (endReduceTime <= startTime1) {
                    mEndTimeStr = TimeUtils.formatTimeRorLong(startTime1);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                } else {
                    mEndTimeStr = TimeUtils.formatTimeRorLong(endReduceTime);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                }
                mViewCombination.setScrollerPosition(ProgressEnum.Type.Right, TimeUtils.getMsFromTime(mEndTimeStr), mAudioTotalTime);
                break;
            /**
             * 结束时间加
             */
            case R.id.endAdd:
                // Moves the end forward one second, clamped at the full duration.
                long endTime1 = TimeUtils.getMsFromTime(mEndTimeStr);
                endTime1 = endTime1 + 1000;
                if (endTime1 >= mAudioTotalTime) {
                    mEndTimeStr = TimeUtils.formatTimeRorLong(mAudioTotalTime);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                } else {
                    mEndTimeStr = TimeUtils.formatTimeRorLong(endTime1);
                    mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
                    updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
                }
                // Moves the right waveform handle to match the new end time.
                mViewCombination.setScrollerPosition(ProgressEnum.Type.Right, TimeUtils.getMsFromTime(mEndTimeStr), mAudioTotalTime);
                break;
            /**
             * 播放按钮
             */
            case R.id.play:
                playMusic();
                break;
            case R.id.savebtn:
                // Suggests a name built from AC_, a date string for now, and the source file's
                // format as the extension.
                showSaveDialog(this, "AC_" + ConvertMp3Utils.getStrDate(System.currentTimeMillis()) + "."
                        + mAudioBean.format, this::OnInputDialogButtonClickListener);
                break;
        }
    }

    /**
     * Fills every duration label with the same formatted seconds value, as the selection starts
     * out covering the whole file.
     */
    private void setDuration(int duration) {
        String durationFormat = TimeUtils.formatTime(duration);
        mTotalTime.setText(getString(R.string.total_time, durationFormat));
        mPlayTotalTime.setText(durationFormat);
        mEndTime.setText(durationFormat);
        mSelectTime.setText(getString(R.string.selected, durationFormat));
    }

    /**
     * Decodes the file on an io thread and hands the result to the main thread to draw the
     * waveform; a wait dialog covers the load.
     */
    public void getSoundFile(String filePath) {
        Observable.create((ObservableEmitter<SoundFile> emitter) -> {
            SoundFile soundFile = mViewModel.loadSoundFile(new File(filePath), AudioClipActivity.this);
            emitter.onNext(soundFile);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SoundFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base activity through addDisposable.
                        addDisposable(d);
                        LogerUtils.d("开始加载===============================");
                        WaitDialog.show(AudioClipActivity.this, mContext.getString(R.string.loading_audio));
                    }

                    @Override
                    public void onNext(SoundFile soundFile) {
                        WaitDialog.dismiss();
                        LogerUtils.d("加载完成===============================");
                        try {
                            // The per-frame gains become the waveform heights, converted from int
                            // to Double for setValumws.
                            int[] mlSeekRepl = soundFile.getFrameGains();
                            LinkedList<Double> list = new LinkedList<>();
                            for (int i : mlSeekRepl) {
                                double val = i;
                                list.add(val);
                            }
                            mViewCombination.setValumws(list);
                            // The position callback is set only after the waveform data, so
                            // getLeft and getRight run against a loaded view.
                            mViewCombination.setGetIPosition(AudioClipActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A decode error closes the wait dialog and shows the same failure text as
                        // a missing AudioBean, but the screen stays open.
                        WaitDialog.dismiss();
                        ToastUtils.showShort(AudioClipActivity.this, R.string.get_audio_fail);
                        LogerUtils.d("加载出错===============================");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 滚动位置返回事件
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onScrollListener(ScrollerListener adEntry) {
        // Only the handle named by the event is updated; the other keeps its last margin, and a
        // null event recomputes from the stored values.
        if (adEntry != null) {
            if (adEntry.type == ProgressEnum.Type.Left) {
                mLeftMargin = adEntry.magrin;
            } else {
                mRightMargin = adEntry.magrin;
            }
            mTotalWidth = adEntry.total;
        }
        // Until some event has reported a width, there is no scale to convert margins to time, so
        // nothing is recomputed and a division by zero is avoided.
        if (mTotalWidth == 0) {
            return;
        }
        // Margin share times duration: with width 1000, left 250, right 750 and 200000 ms total,
        // start is 50000 ms, end 150000 ms and the selection 100000 ms.
        long leftTiem = (long) (mAudioTotalTime * (mLeftMargin / mTotalWidth));
        long rightTime = (long) (mAudioTotalTime * (mRightMargin / mTotalWidth));
        LogerUtils.d("left============" + leftTiem + ", right===================" + rightTime);
        mStartTimeStr = TimeUtils.formatTimeRorLong(leftTiem);
        mEndTimeStr = TimeUtils.formatTimeRorLong(rightTime);
        mSelectTimeStr = TimeUtils.formatTimeRorLong(TimeUtils.getMsFromTime(mEndTimeStr) - TimeUtils.getMsFromTime(mStartTimeStr));
        updataTimes(mStartTimeStr, mEndTimeStr, mSelectTimeStr);
    }

    /**
     * Only updates the labels; callers that change the times must also move the handles themselves
     * with setScrollerPosition.
     */
    public void updataTimes(String startTime, String endTime, String selectTime) {
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);
        mSelectTime.setText(getString(R.string.selected, selectTime));
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The player is stopped before the activity is torn down.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
        super.onDestroy();
    }

    /**
     * Sets the left view's left padding to position times the combined view's width.
     */
    @Override
    public void getRight(double position) {
        mViewCombination.getLeftView().setPaddingLeft(position * 1l * mViewCombination.getWidth() * 1f);
    }

    /**
     * Sets the right view's left padding to position times the combined view's width.
     */
    @Override
    public void getLeft(double position) {
        mViewCombination.getRightView().setPaddingLeft(position * 1l * mViewCombination.getWidth() * 1f);
    }

    /**
     * Toggles playback in three states: pause when playing, resume when paused, otherwise start
     * from zero, which plays from the start of the file, not from the selection.
     */
    public void playMusic() {
        if (mAudioPlayer != null) {
            if (mAudioPlayer.isPlaying()) {
                setPlayBtnState(false);
                mAudioPlayer.pause();
            } else if (mAudioPlayer.isRunning()) {
                mAudioPlayer.resume();
                setPlayBtnState(true);
            } else {
                // The pause icon is shown only if start reports that playback began.
                boolean isRunning = mAudioPlayer.start(0);
                setPlayBtnState(isRunning);
            }
        }
    }

    /**
     * 设置播放按钮状态
     */
    private void setPlayBtnState(boolean playing) {
        mPlayBtn.setImageResource(playing ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
    }

    /**
     * 更新播放时间
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime adEntry) {
        // currentTime is cast to int for both the label and the seek bar, which is in
        // milliseconds.
        if (adEntry != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) adEntry.currentTime));
            mProgressBar.setProgress((int) (adEntry.currentTime));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayBtnState(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeking is applied only when the drag ends, using the seek bar's millisecond progress as the
     * target position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mAudioPlayer.seekTo(seekBar.getProgress());
    }

}
