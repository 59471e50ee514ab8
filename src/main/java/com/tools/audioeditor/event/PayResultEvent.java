/*
 * Carries a single success flag for a payment result, set at construction.
 */
package com.tools.audioeditor.event;

public class PayResultEvent {

    public boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }
}
