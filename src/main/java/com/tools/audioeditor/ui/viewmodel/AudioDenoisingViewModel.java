/*
 * Drives the denoising screen by sending audio-to-PCM and PCM-to-audio conversion to
 * AuidoDenoisingRepository. It also keeps one lazily built AudioPlayer for previewing the result.
 * The player exists only between a playMusic call and the next stopPlay, and every other playback
 * method checks for null first. That makes pause, resume, seekTo and the queries harmless before
 * playback starts or after it stops.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoDenoisingRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioDenoisingViewModel extends AbsViewModel<AuidoDenoisingRepository> {

    /**
     * Null until the first playMusic call and reset to null by stopPlay. A non-null value means a
     * player is bound to one file and one completion listener.
     */
    private AudioPlayer mAudioPlayer;

    public AudioDenoisingViewModel(Application application) {
        super(application);
    }


    public void pcmToAudio(String rootPath, String outPutPath){
        mRepository.pcmToAudio(rootPath,outPutPath);
    }

    public void audioToPcm(String pcmPath){
        mRepository.audioToPcm(pcmPath);
    }

    public void stopCutAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }


    /**
     * The file and listener are applied only when a new player is built. While a player exists,
     * later calls ignore both arguments and call start(0) again on the same target. To preview a
     * different file, call stopPlay first. The boolean comes straight from AudioPlayer.start.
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
     * Clearing the reference after stop is what lets the next playMusic build a player for a new
     * path.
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
     * Reports 0 when no player exists, so the UI can ask before playback begins.
     */
    public int getCurrentPosition() {
        return mAudioPlayer == null ? 0 : mAudioPlayer.getCurrentPosition();
    }
}
