/*
 * Holds the result of getPages: the content, its lines and the height the lines need when drawn.
 */
package com.tools.audioeditor.transformview;

import java.util.List;

public class TextPage {
    public long offset;//Page全局offset
    public long length;//Page内容的length
    public String content;
    public int pageHeight; //Page的绘制高度
    public int lineHeight;
    public int marginTop;
    public List<TextLine> lines;
}
