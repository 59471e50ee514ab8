/*
 * Singleton that records WAV audio to a timestamped file and reports elapsed time and amplitude.
 * start builds a recorder and an Rx interval timer, pause and resume toggle both, and stop ends
 * the recorder and resets the time totals. Elapsed time is split into mRecordTime (finished
 * segments) and mCurrentTime (running segment), and every tick posts their sum on RxBus. Each
 * pulled audio chunk's peak amplitude goes to the data listener. fixNotSaveFile separately writes
 * a WAV header onto a file that does not start with RIFF.
 */
package com.tools.audioeditor.recorder;

import android.app.Application;
import android.text.TextUtils;

import com.maple.recorder.recording.AudioChunk;
import com.maple.recorder.recording.AudioRecordConfig;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;
import com.maple.recorder.recording.WavHeader;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.RecorderTime;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 录音工具类
 */

public class RecorderHelper {

    /**
     * Milliseconds of finished segments, added by stopTime; only stop sets it back to 0.
     */
    private static long mRecordTime; //录制的时间
    /**
     * Handle of the running interval timer, replaced by each startTime and disposed by stopTime.
     */
    private static Disposable mDisposable;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static RecorderHelper instance;
    private Application context;
    /**
     * Milliseconds in the running segment, computed as tick index times interval.
     */
    private long mCurrentTime = 0; //当前时间
    private RecordState mStates = RecordState.IDLE;
    /**
     * Timer period in ms and the multiplier for ticks; start() resets it to 10, start(int) sets
     * it.
     */
    private int mIntervalItme = 10; //时间间隔
    private String mCurrentPath; //当前路径
    private String mCurrentFileName;
    private RecordStateListener mStateListener;
    private RecordDataListener mDataListener;
    /**
     * Null until the first start, so pause, resume and stop must not be called before it.
     */
    private Recorder mRecorder;

    private RecorderHelper() {
        context = AppApplication.getInstance();
        init();
    }

    /**
     * The outer check skips locking once created; the inner check stops two threads that both saw
     * null from each building one.
     */
    public static RecorderHelper getInstance() {
        if (instance == null) {
            synchronized (RecorderHelper.class) {
                if (instance == null) {
                    instance = new RecorderHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 开始录制
     */
    public void start() {
        // Resets the period so a value from an earlier start(int) call does not carry over.
        mIntervalItme = 10;
        mStates = RecordState.RECORDING;
        // mRecordTime is not cleared here, only in stop, so posted totals continue from any
        // earlier segments that were not stopped.
        startTime();
        // getVoicePath also sets mCurrentFileName as a side effect.
        mCurrentPath = getVoicePath();
        mRecorder = getRecorder(mCurrentPath);
        //存储当前录制的路径
        SettingUtils.setCurrentRecordPath(mCurrentPath);
        mRecorder.startRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.RECORDING);
        }
    }

    /**
     * Same as start() but with a caller-chosen period, e.g. 100 gives ticks worth 100 ms each, and
     * without saving the path to settings.
     */
    public void start(int timeItme) {
        mIntervalItme = timeItme;
        mStates = RecordState.RECORDING;
        startTime();
        mCurrentPath = getVoicePath();
        mRecorder = getRecorder(mCurrentPath);
        mRecorder.startRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.RECORDING);
        }
    }

    /**
     * 录制文件非法关闭的修复
     *
     * @param filePath realPath
     */
    public void fixNotSaveFile(String filePath) {
        // A null or empty path returns silently.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            LogerUtils.d("===============================要修复的文件不存在");
            return;
        }

        RandomAccessFile raf = null;
        try {
            //设置可读可写模式
            raf = new RandomAccessFile(file, "rw");
            //设置指针初始位置
            raf.seek(0);

            byte[] bytes = new byte[4];
            // A file shorter than four bytes leaves the rest of the buffer zeroed, so it cannot
            // match RIFF.
            raf.read(bytes);
            String head = new String(bytes, StandardCharsets.UTF_8);

            //如果已经是Wav文件,直接跳出
            if (TextUtils.equals("RIFF", head)) {
                LogerUtils.d("===============================传入的文件已经是WAV文件");
                return;
            }

            //设置指针初始位置
            raf.seek(0);
            //写入wav文件头
            raf.write(new WavHeader(new AudioRecordConfig.Default(), file.length()).toBytes());

            LogerUtils.d("===============================文件修复完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogerUtils.d("===============================文件修复出错");
        } finally {
            // Runs on every path, including the early returns inside try.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止录制
     */
    public void stop() {
        //录制完成,清空当前录制路径
        SettingUtils.setCurrentRecordPath("");
        mStates = RecordState.STOP;
        stopTime();
        // Clears the finished-segment total so the next start counts from 0.
        mRecordTime = 0;
        // Zeroed after stopTime, so the total stays 0 after stop. Requires a prior start(), since
        // mRecorder is null until then.
        mCurrentTime = 0;
        mRecorder.stopRecording();

        // The listener gets STOP and then IDLE; without a listener mStates stays STOP instead of
        // becoming IDLE.
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.STOP);
        }

        if (mStateListener != null) {
            mStates = RecordState.IDLE;
            mStateListener.onStateChange(RecordState.IDLE);
        }
    }

    /**
     * 暂停录制
     */
    public void pause() {
        mStates = RecordState.PAUSE;
        // Disposes the timer, then folds this segment into mRecordTime.
        stopTime();
        mRecorder.pauseRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.PAUSE);
        }
    }

    /**
     * 恢复录制
     */
    public void resume() {
        mStates = RecordState.RECORDING;
        // A new interval restarts tick indexes at 0, so the new segment adds on top of
        // mRecordTime: 3000 ms finished plus tick 50 at 10 ms posts 3500.
        startTime();
        mRecorder.resumeRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.RECORDING);
        }
    }

    /**
     * 获取录制状态
     *
     * @return 录制状态, 见{@link RecordState}
     */
    public RecordState getState() {
        return mStates;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public String getCurrentFileName() {
        return mCurrentFileName;
    }

    /**
     * 设置录制状态回调
     *
     * @param listener 录制状态回调
     */
    public void setRecordStateListener(RecordStateListener listener) {
        mStateListener = listener;
    }

    /**
     * 设置录制数据回调
     *
     * @param listener 录制数据回调
     */
    public void setRecordDataListener(RecordDataListener listener) {
        mDataListener = listener;
    }

    /**
     * Observable.interval emits 0, 1, 2… with the first value after one period, so the posted time
     * lags by one interval: at 30 ms tick 2 reports 20 ms.
     */
    private void startTime() {
        Observable.interval(mIntervalItme, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        //保存订阅的对象用于解绑
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //每个时间间隔发送一次累计录制时长
                        mCurrentTime = aLong * mIntervalItme;
                        RxBus.getDefault().post(new RecorderTime(mRecordTime + mCurrentTime));
                    }

                    // Timer errors are ignored, and no further time is posted after one.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Disposing first stops further ticks before the running segment is folded into the total.
     */
    private void stopTime() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mRecordTime += mCurrentTime;
        mCurrentTime = 0;
    }

    /**
     * Builds a WAV recorder with the default config whose pull transport passes each chunk to
     * animateVoice.
     */
    public Recorder getRecorder(String path) {

        return MsRecorder.wav(new File(path), new AudioRecordConfig.Default(),
                new PullTransport.Default()
                        .setOnAudioChunkPulledListener(this::animateVoice));
    }

    /**
     * Like getRecorder, but uses the Noise transport, whose silence callback only logs the silence
     * time and dropped duration.
     */
    public Recorder getNoiseRecorder(String path) {

        return MsRecorder.wav(new File(path), new AudioRecordConfig.Default(),
                new PullTransport.Noise()
                        .setOnAudioChunkPulledListener(this::animateVoice)
                        .setOnSilenceListener((time, duration) -> {

                            LogerUtils.d("沉默时间：" + time + " ,丢弃时间：" + duration);
                        }));
    }

    /**
     * Does nothing without a data listener; the peak amplitude is truncated to int.
     */
    private void animateVoice(AudioChunk audioChunk) {
        if (mDataListener != null) {
            mDataListener.onAudioAmp((int) audioChunk.maxAmplitude());
        }
    }

    /**
     * The name is AR_ plus the time down to the second, so two calls in the same second yield the
     * same path.
     */
    public String getVoicePath() {
        String dateStr = String.format(Locale.getDefault(), "AR_%s",
                FileUtils.getNowString(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE)));
        mCurrentFileName = dateStr + ".wav";
        return SDCardUtils.getAduioPath() + File.separator + mCurrentFileName;
    }

    private void init() {
    }
}
