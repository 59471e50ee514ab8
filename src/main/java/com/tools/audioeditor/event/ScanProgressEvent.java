/*
 * Carries the path currently being scanned, so progress can be shown.
 */
package com.tools.audioeditor.event;

public class ScanProgressEvent {

    public ScanProgressEvent(String currentPath) {
        this.currentPath = currentPath;
    }

    public String currentPath;
}
