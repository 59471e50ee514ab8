/*
 * Carries the index of the tab page to select.
 */
package com.tools.audioeditor.event;

public class TabSelectEvent {

    public int page;

    public TabSelectEvent(int page) {
        this.page = page;
    }
}
