/*
 * Holds a playback state as a bare int that the sender assigns directly.
 */
package com.tools.audioeditor.event;

public class AudioPlayEvent {

    public int states;
}
