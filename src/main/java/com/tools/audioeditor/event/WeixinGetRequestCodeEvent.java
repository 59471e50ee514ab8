/*
 * Carries a success flag with code and state strings. The empty constructor leaves false and
 * nulls.
 */
package com.tools.audioeditor.event;

public class WeixinGetRequestCodeEvent {

    public boolean ok;

    public String code;

    public String state;

    public WeixinGetRequestCodeEvent() {

    }

    public WeixinGetRequestCodeEvent(boolean ok, String code, String state) {
        this.ok = ok;
        this.code = code;
        this.state = state;
    }
}
