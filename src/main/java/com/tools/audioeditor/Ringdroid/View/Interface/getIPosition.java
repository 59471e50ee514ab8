package com.tools.audioeditor.Ringdroid.View.Interface;

/**
 * AudioViewCombination 的滑块位置回调，position 为滑块在控件宽度上的比例（0..1）
 */
public interface getIPosition {

    /** 左（开始）滑块移动了 */
    void getLeft(double position);

    /** 右（结束）滑块移动了 */
    void getRight(double position);
}
