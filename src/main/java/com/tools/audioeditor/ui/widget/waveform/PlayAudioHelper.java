/*
 * Wraps the editor's playback for the waveform views. It registers itself as the editor's play
 * callback and forwards each event to an optional listener. All controls act on the whole time
 * line and do nothing once the editor is null, whether it was null at construction or was dropped
 * by release.
 */
package com.tools.audioeditor.ui.widget.waveform;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.tools.base.lib.utils.LogerUtils;

public class PlayAudioHelper implements HuaweiAudioEditor.PlayCallback {

    private HuaweiAudioEditor mEditor;
    private HAETimeLine mTimeLine;
    private OnAudioPlayListener playListener;

    public PlayAudioHelper(HuaweiAudioEditor editor, HAETimeLine timeLine) {
        // With a null editor no callback is registered and every later call is a no-op: getState
        // reports IDLE, isPlay false and isStop true.
        if (editor == null) {
            return;
        }
        this.mEditor = editor;
        this.mTimeLine = timeLine;
        editor.setPlayCallback(this);
    }

    public void setOnPlayListener(OnAudioPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 跳转到当前时间线时间
     */
    public void seekTime(long timeLineCurrentTime) {
        if (mEditor != null) {
            mEditor.seekTimeLine(timeLineCurrentTime);
        }
    }


    public void playAudio() {
        if (mEditor != null) {
            LogerUtils.d("playAudio=========================播放音频");
            // Always plays from the time line's start, unlike continuePlayAudio, which resumes at
            // the time line's current time.
            mEditor.playTimeLine(mTimeLine.getStartTime(), mTimeLine.getEndTime());
        }
    }

    public void pauseTimeLine() {
        if (mEditor != null) {
            LogerUtils.d("pauseTimeLine=========================暂停播放");
            mEditor.pauseTimeLine();
        }
    }

    public void continuePlayAudio() {
        if (mEditor != null) {
            LogerUtils.d("continuePlayAudio=========================断续播放");
            mEditor.playTimeLine(mTimeLine.getCurrentTime(), mTimeLine.getEndTime());
        }
    }

    public HuaweiAudioEditor.State getState() {
        if (mEditor == null) {
            return HuaweiAudioEditor.State.IDLE;
        }
        return mEditor.getState();
    }

    public boolean isPlay() {
        if (mEditor == null) return false;
        return mEditor.getState() == HuaweiAudioEditor.State.PLAY;
    }

    public boolean isStop() {
        if (mEditor == null) return true;
        return mEditor.getState() == HuaweiAudioEditor.State.STOP;
    }


    @Override
    public void onPlayProgress(long currentTime) {
        if (playListener != null) {
            playListener.onPlayProgress(currentTime);
        }
    }

    @Override
    public void onPlayStopped() {
        if (playListener != null) {
            playListener.onPlayStopped();
        }
    }

    @Override
    public void onPlayFinished() {
        if (playListener != null) {
            playListener.onPlayFinished();
        }
    }

    @Override
    public void onPlayFailed() {
        if (playListener != null) {
            playListener.onPlayFailed();
        }
    }

    /**
     * Only drops the references; the editor keeps this object as its play callback, so events
     * still reach any listener that was set.
     */
    public void release() {
        mEditor = null;
        mTimeLine = null;
    }
}
