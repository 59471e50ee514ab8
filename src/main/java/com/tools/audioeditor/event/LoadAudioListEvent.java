/*
 * Fieldless trigger event. Receiving it is the whole message, so nothing needs to be read.
 */
package com.tools.audioeditor.event;

public class LoadAudioListEvent {

    public LoadAudioListEvent() {
    }
}
