/*
 * Runs the fade-in and fade-out screen by handing the source path, the fade times and the fade
 * type to AuidoFadeRepository. It also keeps one lazily built AudioPlayer for previewing.
 * playMusic creates the player and stopPlay discards it. In between, pause, resume, seekTo and the
 * state queries act on it; outside that window they do nothing or return false or 0.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoFadeRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioFadeViewModel extends AbsViewModel<AuidoFadeRepository> {

    private AudioPlayer mAudioPlayer;

    public AudioFadeViewModel(Application application) {
        super(application);
    }


    /**
     * The arguments pass through in the same order to the repository's fadeInOrOut. Their units
     * and the meaning of type are defined there.
     */
    public void setFadeInOrOut(String rootPath, int startFadeTime,int endFadeTime,int type){
        mRepository.fadeInOrOut( rootPath, startFadeTime, endFadeTime, type);
    }

    /**
     * Cancels through the static ConvertMp3Utils helper, independent of this view model's
     * repository.
     */
    public void stopCutAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }


    /**
     * A new player, with this file and listener, is made only when none exists. Otherwise both
     * arguments are ignored and start(0) runs on the current player, so call stopPlay before
     * switching files.
     */
    public boolean playMusic(String filePath, MediaPlayer.OnCompletionListener listener) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setTarget(new File(filePath));
            mAudioPlayer.setOnCompletionListener(listener);
        }
        return mAudioPlayer.start(0);
    }

    /**
     * Setting the field to null after stop makes the next playMusic create a fresh player.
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

    public void seekTo(long progress) {
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(progress);
        }
    }

    public boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }

    /**
     * Returns 0 while no player exists.
     */
    public int getCurrentPosition() {
        return mAudioPlayer == null ? 0 : mAudioPlayer.getCurrentPosition();
    }
}
