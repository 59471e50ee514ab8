/*
 * Pairs an error code with its message; the empty constructor leaves 0 and null.
 */
package com.tools.base.lib.bean;

public class AdErrorBean {
    public int code;
    public String msg;

    public AdErrorBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public AdErrorBean() {
        super();
    }
}
