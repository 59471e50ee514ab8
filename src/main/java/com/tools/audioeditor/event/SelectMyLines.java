/*
 * Pairs a chosen lines bean with an int type from 0 to 3 that tells receivers which screen should
 * use it. The constructor does not validate type, so any int passes through, and the bean may be
 * null.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.MyLinesBean;

/**
 * 选中台词文案
 */
public class SelectMyLines {
    //录音
    public static final int TYPE_RECORDER = 0;
    //稿板
    public static final int TYPE_TELEPROMPTER_BOARD = 1;
    //重新加载稿板
    public static final int TYPE_TELEPROMPTER_BOARD_RELOAD = 2;
    //悬浮词提
    public static final int TYPE_FLOAT_TELEPROMPTER = 3;


    public MyLinesBean bean;

    public int type ;

    public SelectMyLines(int type,MyLinesBean bean) {
        this.type = type;
        this.bean = bean;
    }
}
