/*
 * Reports whether a fade in or fade out succeeded, together with the resulting file path.
 */
package com.tools.audioeditor.event;

public class FadeInOrOutEvent {

    public boolean isSuccess;
    public String filePath;

    public FadeInOrOutEvent(boolean isSuccess, String filePath) {
        this.isSuccess = isSuccess;
        this.filePath = filePath;
    }
}
