/*
 * Wraps one Android MediaPlayer that plays a chosen file from a given offset and broadcasts
 * progress. setTarget must be called before start, which builds a fresh player, seeks and starts
 * it, then launches a 10 ms ticker that posts a PlayTime event with the current position on the
 * RxBus. pause and stop cancel the ticker and resume restarts it, while completion goes through
 * stop before the optional external listener runs. The isPlaying flag, the cached duration and the
 * ticker subscription are shared state that these calls keep in step.
 */
package com.tools.audioeditor.playaudio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.LogerUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 音频播放
 */

public class AudioPlayer {

    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    private File targetFile;

    /**
     * Length in ms saved in start, returned by getDuration once the player is gone, and reset to 0
     * by stop.
     */
    private int duration;

    /**
     * Reflects the last start, resume, pause or stop call rather than querying the player itself.
     */
    private boolean isPlaying = false;
    /**
     * Last requested rate, stored even when applying it fails.
     */
    private float mSpeed = 1.0f;

    private MediaPlayer mMediaPlayer = null;

    public void setTarget(File targetFile){
        this.targetFile = targetFile;
    }

    public void setOnCompletionListener (MediaPlayer.OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public boolean start(int start){
        if (targetFile == null) return false;
        // A previous player is released first so only one instance is held; its ticker is
        // cancelled later when updateTime runs.
        if (mMediaPlayer != null){
            release();
        }
        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(targetFile.getAbsolutePath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
            mMediaPlayer.setOnPreparedListener(mp -> {
                // 准备开始播放
                LogerUtils.d("开始播放位置==============================" +
                                TimeUtils.formatTimeRorLong(start) + ", start======"+start);
                mMediaPlayer.seekTo(start);
                mMediaPlayer.start();
            });
            duration = mMediaPlayer.getDuration();
        } catch (IOException e) {
            // When opening or preparing fails, the half-built player is torn down and nulled,
            // which makes the method return false; stop can throw in this state, so that exception
            // is swallowed.
            e.printStackTrace();
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The ticker starts even after a failure; with no player getCurrentPosition reports 0, so
        // position 0 is posted.
        isPlaying = mMediaPlayer != null;
        updateTime();
        return mMediaPlayer != null;
    }

    public void stop(){
        isPlaying = false;
        duration = 0;
        dispose();
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            LogerUtils.d("=================================mMediaPlayer is release");
        }
    }

    public void resume(){
        if (mMediaPlayer != null){
            isPlaying = true;
            mMediaPlayer.start();
            updateTime();
        }
    }

    public void pause(){
        isPlaying = false;
        dispose();
        if (mMediaPlayer != null){
            mMediaPlayer.pause();
        }
    }

    /**
     * 设置播放速率
     * @return true 设置成功，false 设置失败
     */
    public boolean setPlaySpeed(float speed){
        // Stored before the version check, so the value is kept even when false is returned; on
        // API 23+ a missing player throws inside the try and also yields false.
        mSpeed = speed;
        // 这个方案需要判断系统版本
        if (Build.VERSION.SDK_INT >= 23){
            try {
                PlaybackParams  params = mMediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                mMediaPlayer.setPlaybackParams(params);
                return true;
            }catch (Exception e){
                return false;
            }
        }
        return false;
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            // API 26+ seeks to the closest frame; older levels only accept an int, so the long is
            // narrowed and the default seek mode applies.
            if (Build.VERSION.SDK_INT >= 26){
                this.mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            }else {
                this.mMediaPlayer.seekTo((int) msec);
            }
        }
    }

    public boolean isRunning(){
        // True while a player instance exists, even when paused; use isPlaying for the play/pause
        // flag.
        return mMediaPlayer != null;
    }

    public boolean isPlaying(){
        return isPlaying;
    }

    public int getDuration() {
        if (mMediaPlayer == null) {
            return duration;
        }
        return mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        // Copied to a local because the ticker calls this off the main thread while stop can null
        // the field; a player in an illegal state throws IllegalStateException, reported as 0.
        MediaPlayer player = mMediaPlayer;
        if (player == null) return 0;
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    void onCompletion(MediaPlayer mp) {
        LogerUtils.d("=================================MediaPlayer onCompletion");
        // stop runs first, so by the time the external listener is called the field is null and
        // the ticker is cancelled.
        stop();
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    /**
     * 回收
     */
    public void release() {
        // Unlike stop, it leaves isPlaying, duration and the ticker untouched.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 更新时间
     */

    private Disposable mDisposable;
    /**
     * Cancels any previous ticker, then emits every 10 ms on the computation scheduler, hops to
     * the io scheduler and posts the position; the handle captured in onSubscribe is what dispose
     * cancels.
     */
    public void updateTime() {
        // 先停止上一次的计时，避免重复订阅
        dispose();
        Observable.interval(10, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        RxBus.getDefault().post(new PlayTime(getCurrentPosition()));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void dispose() {
        // The handle is not cleared after disposing, so isDisposed is what makes repeat calls
        // harmless.
        if (mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }
}
