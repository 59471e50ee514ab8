/*
 * Carries the text for recording with prompts as one string, which may be null if the sender
 * passes null.
 */
package com.tools.audioeditor.event;

/**
 * 录音提词
 */
public class RecordTeleprompterEvent {

    public String recordTeleprompter;

    public RecordTeleprompterEvent(String recordTeleprompter) {
        this.recordTeleprompter = recordTeleprompter;
    }
}
