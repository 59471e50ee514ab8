/*
 * Carries the path of a completed cut. The no-argument constructor leaves path null.
 */
package com.tools.audioeditor.event;

public class AudioCutCompleteEvent {

    public String path;

    public AudioCutCompleteEvent() {
    }

    public AudioCutCompleteEvent(String path) {
        this.path = path;
    }
}
