/*
 * Hands background-separation jobs to the repository and plays files through a single AudioPlayer.
 * Unlike the speed view model, each playMusic call replaces the player, so any path can be played
 * next. All controls ignore calls while no player exists.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoBackgroundRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioBackgroundViewModel extends AbsViewModel<AuidoBackgroundRepository> {
    private AudioPlayer mAudioPlayer;
    public AudioBackgroundViewModel(Application application) {
        super(application);
    }

    /**
     * 分离音频
     * */
    public void separationAudio(AppCompatActivity activuty, String audioPath) {
        // The activity is passed through to the repository together with the source path.
        mRepository.separationAudio(activuty, audioPath);
    }

    /**
     * 开始播放
     * @param audioPath
     */
    public boolean playMusic(String audioPath, MediaPlayer.OnCompletionListener listener) {
        if(mAudioPlayer != null){
            // The previous player is released before a new one is built, so only one plays at a
            // time.
            mAudioPlayer.release();
        }

        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setTarget(new File(audioPath));
        mAudioPlayer.setOnCompletionListener(listener);

        return mAudioPlayer.start(0);
    }

    /**
     * 停止音乐播放
     */
    public void stopPlay() {
        if (mAudioPlayer != null) {
            // Clearing the reference makes isPlaying and isRunning return false and
            // getCurrentPosition return 0.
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

    public boolean isPlaying(){
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning(){
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }

    public int getCurrentPosition(){
        // Returns 0 when there is no player rather than failing.
        return mAudioPlayer == null ? 0 : mAudioPlayer.getCurrentPosition();
    }
}
