/*
 * An int list backed by a growable array, with a size counter that marks how many slots are in
 * use.
 */
package com.tools.audioeditor.utils;

import java.util.Arrays;

/**
 * 可增长的 int 列表（不装箱），录音波形用它保存每一块音频的振幅。
 */
public class IntArrayList {

    private int[] mData;
    private int mSize;

    public IntArrayList() {
        mData = new int[64];
    }

    public void add(int value) {
        if (mSize == mData.length) {
            // When the array is full it doubles in size, so the 65th add grows the first 64-slot
            // array to 128 slots.
            mData = Arrays.copyOf(mData, mSize * 2);
        }
        mData[mSize++] = value;
    }

    public int get(int index) {
        // Checked against mSize rather than the array length, so slots left over from before a
        // clear cannot be read.
        if (index < 0 || index >= mSize) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + mSize);
        }
        return mData[index];
    }

    public int size() {
        return mSize;
    }

    public void clear() {
        // Keeps the array and only resets the count. Later adds overwrite the old values, and the
        // capacity never shrinks.
        mSize = 0;
    }
}
