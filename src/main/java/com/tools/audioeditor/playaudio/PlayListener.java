/*
 * Receives AudioPlayerManager state changes and periodic playback positions in milliseconds.
 */
package com.tools.audioeditor.playaudio;

public interface PlayListener {
    void states(@PlayStates.PlayType int states);
    void currPosition(int pos);
}
