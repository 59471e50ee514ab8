/*
 * One laid-out character: getPages sets its offset and drawing rect, and drawUnderLine sets
 * underline.
 */
package com.tools.audioeditor.transformview;

import android.graphics.Rect;

public class TextElement {
    public long offset;//全局offset
    public Rect textRect;
    public boolean drawBackground = false;
    public Rect backgroundRect;
    public Rect elementRect;
    public boolean underline;
    public boolean moreLine = false;
}
