/*
 * Holds a key string with a nextStep flag; the one-argument constructor leaves nextStep false.
 */
package com.tools.audioeditor.bean;

public class HuaWieKeyBean {

    public String key;

    public boolean nextStep;

    public HuaWieKeyBean(String key) {
        this.key = key;
    }

    public HuaWieKeyBean(String key, boolean nextStep) {
        this.key = key;
        this.nextStep = nextStep;
    }
}
