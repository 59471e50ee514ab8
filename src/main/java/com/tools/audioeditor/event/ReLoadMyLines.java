/*
 * Carries a reload flag. The constructor always overwrites the false initializer.
 */
package com.tools.audioeditor.event;

/**
 * 重新加载我的台词
 */
public class ReLoadMyLines {
    public boolean reLoad = false;

    public ReLoadMyLines(boolean reLoad) {
        this.reLoad = reLoad;
    }
}
