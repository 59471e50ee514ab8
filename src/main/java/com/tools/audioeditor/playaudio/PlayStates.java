/*
 * Integer codes for the four playback states AudioPlayerManager reports, plus a marker annotation
 * with source retention that tags state parameters.
 */
package com.tools.audioeditor.playaudio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayStates {
    public static final int PLAY_STATES_NONE = 0x01;  //Idle
    public static final int PLAY_STATES_PLAYING = 0x02; //Playing
    public static final int PLAY_STATES_PAUSE = 0x03; //Pause
    public static final int PLAY_STATES_COMPLETE = 0x04; //Complete

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {}
}
