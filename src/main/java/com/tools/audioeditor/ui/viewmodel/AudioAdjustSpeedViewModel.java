/*
 * Plays an audio file at an adjustable speed through one lazily created AudioPlayer, and hands
 * speed-change jobs to the repository. The chosen speed is kept in mSpeed, so a speed set before
 * playback applies when the player is built. stopPlay drops the player, so the next playMusic
 * builds a new one with a new path.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoAdjustSpeedRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;

public class AudioAdjustSpeedViewModel extends AbsViewModel<AuidoAdjustSpeedRepository> {
    private AudioPlayer mAudioPlayer;
    /**
     * Starts at normal speed (1.0) and is updated by every setPlaySpeed call, even when no player
     * exists yet.
     */
    private float mSpeed = 1.0f;

    public AudioAdjustSpeedViewModel(Application application) {
        super(application);
    }

    /**
     * 调整速度
     * @param srcPath
     * @param speed
     * @param localPath
     */
    public void adjustAudioSpeed(String srcPath, double speed, String localPath){
        // The output goes in the app's audio folder under localPath, e.g. "a.mp3" becomes the
        // folder path plus "/a.mp3".
        String audioPath = SDCardUtils.getAduioPath()+ "/" + localPath;
        mRepository.adjustAudioSpeed(srcPath, speed, audioPath);
    }

    /**
     * 停止裁切
     */
    public void stopCutAudio(){
        // Cancels through ConvertMp3Utils.cancelSeparateAudio.
        ConvertMp3Utils.cancelSeparateAudio();
    }

    public boolean playMusic(String audioPath, MediaPlayer.OnCompletionListener listener) {
        // The player is built only once. Later calls reuse it, ignoring the new audioPath and
        // listener until stopPlay clears it.
        if(mAudioPlayer == null){
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setPlaySpeed(mSpeed);
            mAudioPlayer.setTarget(new File(audioPath));
            mAudioPlayer.setOnCompletionListener(listener);
        }

        // Each call restarts from position 0 and returns whether start succeeded.
        return mAudioPlayer.start(0);
    }

    /**
     * 停止音乐播放
     */
    public void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }

    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    public void resume() {
        if (mAudioPlayer != null) {
            mAudioPlayer.resume();
        }
    }

    public void seekTo(long pos) {
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(pos);
        }
    }

    /**
     * Returns false when no player exists yet, but the speed is still stored for the next
     * playMusic.
     */
    public boolean setPlaySpeed(float multiplier){
        mSpeed = multiplier;
        if(mAudioPlayer != null){
            return mAudioPlayer.setPlaySpeed(multiplier);
        }

        return false;
    }

    /**
     * Stops the player but keeps the reference, unlike stopPlay, so isPlaying and isRunning still
     * ask that player.
     */
    public void release() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    public boolean isPlaying(){
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning(){
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }
}
