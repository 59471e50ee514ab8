/*
 * The two selection handles, used to tell which one moved.
 */
package com.tools.audioeditor.Ringdroid.View.Enum;

/**
 * 剪辑选区的两个滑块
 */
public class ProgressEnum {

    public enum Type {
        /** 开始（左）滑块 */
        Left,
        /** 结束（右）滑块 */
        Right
    }
}
