/*
 * One laid-out line: its start offset, element count, full-width rect and its per-character
 * elements.
 */
package com.tools.audioeditor.transformview;

import android.graphics.Rect;

import java.util.List;

public class TextLine {
    public long offset;//Line全局offset
    public long length;//Line内length(解决不用遍历linElements计算)
    public Rect lineRect;//包裹Line的Rect
    public List<TextElement> textElements;
}
