/*
 * Pairs an int position with an int offset; the no-argument constructor leaves both at zero.
 */
package com.tools.audioeditor.bean;

/**
 * 位置与偏移量数据Bean
 */
public class PositionBean {
    public int position = 0;
    public int offset = 0;

    public PositionBean() {
    }

    public PositionBean(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
