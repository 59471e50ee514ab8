/*
 * Reports whether denoising succeeded, together with a file path. Both are set at construction.
 */
package com.tools.audioeditor.event;

public class DenoiseEvent {

    public boolean isSuccess;
    public String filePath;

    public DenoiseEvent(boolean isSuccess, String filePath) {
        this.isSuccess = isSuccess;
        this.filePath = filePath;
    }
}
