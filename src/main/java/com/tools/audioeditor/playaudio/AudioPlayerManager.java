/*
 * Plays one audio path through a MediaPlayer and reports a small state machine to a PlayListener.
 * play closes any current player, builds a prepared one from the path and wires prepared,
 * completion and error callbacks that update the state. It then seeks, starts playback and begins
 * a 50 ms ticker that reports the position. resume, pause, stop, rewind and forward change mStates
 * and announce it through setPlayStates, and stopUpdateTime clears mDisposable, which setSpeed
 * checks before starting a ticker.
 */
package com.tools.audioeditor.playaudio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import com.tools.audioeditor.app.AppApplication;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AudioPlayerManager {

    private MediaPlayer mMediaPlayer;
    private String mAudioPath;
    /**
     * Duration cached right after play starts and returned once the player has been closed.
     */
    private long mDuration;

    private float mSpeed = 1.0f;
    private int mStates = PlayStates.PLAY_STATES_NONE;  // 默认设置Idle
    private Disposable mDisposable;

    /**
     * Requested looping flag, which setLoop also pushes to the current player.
     */
    private boolean isLoop;

    private PlayListener mPlayListener;
    public static AudioPlayerManager create(){
        return new AudioPlayerManager();
    }

    public void setPlayListener(PlayListener playListener) {
        this.mPlayListener = playListener;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
        if (mMediaPlayer != null){
            mMediaPlayer.setLooping(this.isLoop);
        }
    }
    public boolean isLoop(){
        // Prefers the live player's setting; the stored flag is the fallback when no player
        // exists.
        if (mMediaPlayer != null){
            return mMediaPlayer.isLooping();
        }
        return isLoop;
    }

    public long getDuration(){
        if (mMediaPlayer == null){
            return mDuration;
        }
        return mMediaPlayer.getDuration();
    }
    public boolean isPlaying(){
        return mStates == PlayStates.PLAY_STATES_PLAYING;
    }

    public boolean isPause() {
        return mStates == PlayStates.PLAY_STATES_PAUSE;
    }

    public int getStates(){
        return mStates;
    }
    public String getAudioPath(){
        return mAudioPath;
    }

    public void stop(){
        // The state is announced before the player is released, so the listener hears NONE while
        // the player still exists.
        mStates = PlayStates.PLAY_STATES_NONE;
        setPlayStates();
        closeMedia();
    }
    public void resume(){
        // Without a player nothing starts, but the listener is still notified of the unchanged
        // state.
        if (mMediaPlayer != null){
            mStates = PlayStates.PLAY_STATES_PLAYING;
            mMediaPlayer.start();
            updateTime();  // 更新时间
        }
        setPlayStates();
    }
    public void pause(){
        // Pause is recorded and announced even when there is no player.
        mStates = PlayStates.PLAY_STATES_PAUSE;
        if (mMediaPlayer != null){
            mMediaPlayer.pause();
            stopUpdateTime();
        }
        setPlayStates();
    }

    public void rewind(int rewindTime) {
        if (mMediaPlayer != null) {
            // rewindTime is in seconds: at 3500 ms with rewindTime 5 the target is -1500, clamped
            // to 0; resume then restarts playback even if it was paused.
            int rewindPos = mMediaPlayer.getCurrentPosition() - rewindTime * 1000;
            mMediaPlayer.seekTo(Math.max(rewindPos, 0));
            resume();
        }
    }

    public void forward(int forwardTime) {
        if (mMediaPlayer != null) {
            // At 3500 ms with forwardTime 5 and a 6000 ms track, the target of 8500 is capped at
            // 6000 before resume.
            int forwardPos = mMediaPlayer.getCurrentPosition() + forwardTime * 1000;
            mMediaPlayer.seekTo(Math.min(forwardPos, mMediaPlayer.getDuration()));
            resume();
        }
    }

    public float getSpeed(){
        return mSpeed;
    }
    public boolean setSpeed(float speed) {
        // With no player, the null dereference is caught and false is returned, with mSpeed
        // already updated.
        mSpeed = speed;
            try {
                PlaybackParams params = mMediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                mMediaPlayer.setPlaybackParams(params);
                // mDisposable is null only after stopUpdateTime cleared it, so a ticker is started
                // here only if none is running.
                if (mDisposable == null){
                    updateTime();
                }
                return true;
            }catch (Exception e){
                return false;
            }
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                this.mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                this.mMediaPlayer.seekTo((int) msec);
            }
        }
    }

    public void play(String audioPath) {
        play(audioPath, 0);
    }

    public void play(String audioPath, int startPosition) {
        play(audioPath, startPosition, null, null, null);
    }

    /**
     * Each optional callback runs before the manager's own state handling in the matching
     * listener.
     */
    public void play(String audioPath, int startPosition, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnErrorListener onErrorListener) {
        this.mAudioPath = audioPath;
        if (mMediaPlayer != null) {
            closeMedia();
        }

        // MediaPlayer.create returns an already prepared player, or null when the path cannot be
        // opened.
        mMediaPlayer = createMedia(audioPath);
        if (mMediaPlayer == null) {
            if (onErrorListener != null){
                // Failure is reported with a null player and fixed what/extra codes, then the
                // state falls back to NONE.
                onErrorListener.onError(null, 1, -1004);
            }
            mStates = PlayStates.PLAY_STATES_NONE;
            setPlayStates();
            stopUpdateTime();
            return;
        }
        mMediaPlayer.setOnPreparedListener(mp -> {
            if (onPreparedListener != null){
                onPreparedListener.onPrepared(mp);
            }
            mStates = PlayStates.PLAY_STATES_PLAYING;
            setPlayStates();
        });
        mMediaPlayer.setOnCompletionListener(mp ->{
            if (onCompletionListener != null){
                onCompletionListener.onCompletion(mp);
            }
            stopUpdateTime();
            mStates = PlayStates.PLAY_STATES_COMPLETE;
            setPlayStates();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (onErrorListener != null){
                onErrorListener.onError(mp, what, extra);
            }
            mStates = PlayStates.PLAY_STATES_NONE;
            setPlayStates();
            stopUpdateTime();
            // Returning false lets MediaPlayer call the completion listener afterwards, which
            // moves the state on to COMPLETE.
            return false;
        });
        mMediaPlayer.seekTo(startPosition);
        mMediaPlayer.start();
        // Read while the player is live so the value survives closeMedia.
        mDuration = getDuration();
        updateTime();  // 更新时间
    }

    private void setPlayStates() {
        // Central place that pushes mStates to the listener; each transition calls it after
        // updating the state.
        if (mPlayListener != null){
            mPlayListener.states(mStates);
        }
    }

    public MediaPlayer createMedia(String audioPath){
        // The path is parsed as a Uri and resolved with the application context; the music stream
        // type is set only when creation succeeded.
        MediaPlayer mp = MediaPlayer.create(AppApplication.getInstance(), Uri.parse(audioPath));
        if (mp != null){
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        return mp;
    }

    private void updateTime() {
        // 先停止上一次的计时，避免重复订阅
        stopUpdateTime();
        // Cancels any prior ticker, then every 50 ms on the io scheduler forwards the position;
        // the listener is checked on each tick because it can be replaced.
        Observable.interval(50, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mPlayListener != null){
                            mPlayListener.currPosition(getCurrentPosition());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public int getCurrentPosition() {
        try {
            // A local copy guards against closeMedia nulling the field between the check and the
            // call; an illegal player state is reported as 0.
            MediaPlayer player = mMediaPlayer;
            if (player != null) {
                return player.getCurrentPosition();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        return 0;
    }

    public void closeMedia(){
        // The ticker is cancelled here only when a player existed.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopUpdateTime();
        }
    }


    private void stopUpdateTime(){
        // Clears the handle after disposing so setSpeed can tell that no ticker is running.
        if (mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
