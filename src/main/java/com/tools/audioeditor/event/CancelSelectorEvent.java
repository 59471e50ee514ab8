/*
 * Carries one flag. The no-argument constructor leaves it false, the same as passing false.
 */
package com.tools.audioeditor.event;

public class CancelSelectorEvent {

    public boolean cancelSelector;

    public CancelSelectorEvent() {
    }

    public CancelSelectorEvent(boolean cancelSelector) {
        this.cancelSelector = cancelSelector;
    }
}
