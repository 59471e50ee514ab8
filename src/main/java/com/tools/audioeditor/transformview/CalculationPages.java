/*
 * Lays out a string one character at a time into a TextPage made of TextLines and TextElements,
 * where each element holds one character's drawing Rect. getPages gets per-character break flags
 * from getBreakers, then moves an x cursor across fontRect's width and a y cursor down by line
 * height plus spacing. It starts a new line at each "\n" and whenever the next character would
 * overflow the width. On overflow, if usable flags say the previous character may not end a line,
 * the trailing run moves down with it. adjustText then stretches the rects of lines it judges to
 * be inside a paragraph so that they span the width. One LineBreaker is created lazily and reused
 * for later calls on the same instance.
 */
package com.tools.audioeditor.transformview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.utils.AppUtils;
import com.dalnovia.linebreak.LineBreaker;

import java.util.ArrayList;
import java.util.List;

public class CalculationPages {
    /**
     * Created on the first getBreakers call, using the context's language, and reused after that.
     */
    private LineBreaker mLineBreaker;
    private Context mContext;

    public CalculationPages(Context context) {
        mContext = context;
    }

    public TextPage getPages(String text, Paint paint, int lineSpacing, Rect fontRect) {
        // Missing text, paint or area gives null rather than an empty page.
        if (fontRect == null || TextUtils.isEmpty(text) || paint == null) {
            return null;
        }

        // Null when the context is null or the breaker fails; layout then falls back to plain
        // character wrapping.
        byte[] breakers = getBreakers(mContext, text);

        int lineHeight = getLineHeight(paint);
        int currentY = fontRect.top;
        int offset = 0;

        // The page always opens with one empty line at fontRect.top, so text that starts with "\n"
        // still has a first line.
        TextPage textPage = new TextPage();
        textPage.offset = offset;
        textPage.lines = new ArrayList<>();
        TextLine textLine = new TextLine();
        textLine.lineRect = new Rect(fontRect.left, currentY, fontRect.right, currentY + lineHeight);
        textLine.offset = offset;
        textLine.textElements = new ArrayList<>();
        textPage.lines.add(textLine);

        int measureWidth = 0;
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            // Each char is its own element, so a surrogate pair becomes two elements that are
            // measured separately.
            String str = text.substring(i, i + 1);
            if (TextUtils.equals(str, "\n")) {
                // The newline gets a zero-size element so its offset still counts in the line
                // length; "ab\ncd" gives a first line of length 3 and a second line starting at
                // offset 3.
                TextElement textElement = new TextElement();
                textElement.offset = i;
                textElement.textRect = new Rect(0, 0, 0, 0);
                textLine.textElements.add(textElement);
                textLine.length = textLine.textElements.size();//反馈行的长度

                currentY = currentY + lineHeight + lineSpacing;//全局Y轴向下走所有行的高度
                measureWidth = 0;
                TextLine textLine1 = new TextLine();
                textLine1.textElements = new ArrayList<>();
                textLine1.offset = i + 1;
                textLine1.length = 0L;//反馈行的长度
                textLine1.lineRect = new Rect(fontRect.left, currentY, fontRect.right, currentY + lineHeight);
                textPage.lines.add(textLine1);
                textLine = textLine1;
            } else {
                // The width is truncated to int, so fractional parts of glyph widths are dropped.
                int measureText = (int) paint.measureText(str);//全局X轴向右走所有单字的宽
                // Fits while the total stays within the width; for width 100, cursor 90 and glyph
                // 10, the glyph fits exactly.
                if (measureText + measureWidth <= fontRect.width()) {
                    TextElement textElement = new TextElement();
                    textElement.offset = i;
                    textElement.textRect = new Rect(fontRect.left + measureWidth, currentY, measureWidth + fontRect.left + measureText, currentY + lineHeight);
                    textLine.textElements.add(textElement);
                    measureWidth = measureWidth + measureText;
                } else {
                    //英文单词结尾不可进行换行分割，马上结束此行，开辟下一行,同时把该单词结尾都去下一行要不然单词会被分割开来不是一个整体
                    if (breakers != null && breakers.length == text.length()) {
                        boolean canBreaker = true;
                        // A flag of 2 on the previous character means the line is not split
                        // between it and the current character.
                        if (i > 0 && breakers[i - 1] == 2) {
                            canBreaker = false;
                        }

                        currentY = currentY + lineHeight + lineSpacing;//全局Y轴向下走所有行的高度
                        measureWidth = 0;

                        TextLine textLine1 = new TextLine();
                        textLine1.textElements = new ArrayList<>();

                        if (!canBreaker) {
                            // The trailing elements back to the last break opportunity move to the
                            // new line, placed from the left edge; if the whole line is one word,
                            // only the last element moves.
                            int start = textLine.textElements.size() - 1;
                            // Walks back while the element before start also carries flag 2,
                            // gathering the unbroken run that ends the line.
                            while (start > 0 && breakers[(int) textLine.textElements.get(start - 1).offset] == 2) {
                                start--;
                            }
                            if (start == 0) {
                                start = textLine.textElements.size() - 1;
                            }
                            textLine1.offset = textLine.textElements.get(start).offset;
                            while (textLine.textElements.size() > start) {
                                TextElement textElement = textLine.textElements.remove(start);
                                // Moved elements keep their widths but are placed again from
                                // fontRect.left at the new y, so measureWidth ends at their total
                                // width and the overflowing char follows them.
                                textElement.textRect = new Rect(fontRect.left + measureWidth, currentY, fontRect.left + measureWidth + textElement.textRect.width(), currentY + lineHeight);
                                textLine1.textElements.add(textElement);
                                measureWidth = measureWidth + textElement.textRect.width();
                            }
                        } else {
                            // A break is allowed here, so the new line simply starts at the
                            // overflowing char.
                            textLine1.offset = i;
                        }

                        // Set after the moved elements are removed, so the old line's length
                        // counts only what stayed.
                        textLine.length = textLine.textElements.size();//反馈行的长度
                        textLine = textLine1;
                    } else {
                        // Without usable flags this is plain wrapping at the overflowing char.
                        textLine.length = textLine.textElements.size();//反馈行的长度
                        currentY = currentY + lineHeight + lineSpacing;//全局Y轴向下走所有行的高度
                        measureWidth = 0;

                        TextLine textLine1 = new TextLine();
                        textLine1.textElements = new ArrayList<>();
                        textLine1.offset = i;
                        textLine = textLine1;
                    }

                    // Shared by both overflow paths: the new line's rect, then the overflowing
                    // char placed after any moved elements.
                    textLine.lineRect = new Rect(fontRect.left, currentY, fontRect.right, currentY + lineHeight);
                    textPage.lines.add(textLine);
                    TextElement textElement = new TextElement();
                    textElement.offset = i;
                    textElement.textRect = new Rect(fontRect.left + measureWidth, currentY, fontRect.left + measureWidth + measureText, currentY + lineHeight);
                    textLine.textElements.add(textElement);
                    measureWidth = measureWidth + measureText;
                }
            }
        }

        // Nothing else closes the last line, so its length is set here.
        textLine.length = textLine.textElements.size();//反馈行的长度
        textPage.length = textLength;
        textPage.content = text;
        // Bottom of the last line in fontRect's coordinates, because currentY started at
        // fontRect.top.
        textPage.pageHeight = currentY + lineHeight;

        // Rects are changed in place on the same page object.
        adjustText(textPage, text, paint, fontRect.width());
        return textPage;
    }

    /**
     * 非段落最后一行时，增加每个字的RectX让该行的字撑满控件宽
     */
    public TextPage adjustText(TextPage textPage, String text, Paint paint, int textViewWidth) {
        if (textPage == null) return null;

        List<TextLine> lines = textPage.lines;
        for (TextLine line : lines) {

            // For a line ended by "\n" this text includes the newline, and the StringUtils checks
            // see it.
            String textLine = text.substring((int) line.offset, (int) (line.offset + line.length));

            if (TextUtils.isEmpty(textLine)) {
                continue;
            }

            if (StringUtils.isFirstLineOfParagraph(textLine)) {
                if (!StringUtils.isEndLineOfParagraph(textLine)) {
                    // Element indexes below skip the first (textLine.length() -
                    // noSpaceLine.length()) elements, treating the characters removeSpace drops as
                    // leading ones.
                    String noSpaceLine = StringUtils.removeSpace(textLine);
                    //行的尾部宽度
                    float lineEndSpace = textViewWidth - (paint.measureText(textLine) - paint.measureText(noSpaceLine)) - paint.measureText(noSpaceLine);
                    // Lines that already fill or overflow the width are left as they are.
                    if (lineEndSpace <= 0) continue;

                    // Element i shifts right by avg*i and grows by avg; leftover 30 over 3 chars
                    // gives avg 10, with shifts 0, 10 and 20.
                    float avg = lineEndSpace / (noSpaceLine.length());

                    for (int i = 0; i < noSpaceLine.length(); i++) {
                        TextElement lineElement = line.textElements.get(i + (textLine.length() - noSpaceLine.length()));
                        if (lineElement == null) continue;

                        Rect rect = lineElement.textRect;
                        lineElement.textRect = new Rect((int) (rect.left + (avg * i)), rect.top, (int) (rect.right + (avg * (i + 1))), rect.bottom);
                    }
                }
            } else if (!StringUtils.isEndLineOfParagraph(textLine)) {

                // Measured on the trimmed text but divided over the untrimmed length.
                float lineTextWidth = paint.measureText(textLine.trim()); //行的宽度
                float lineEndSpace = textViewWidth - lineTextWidth;
                float avg = lineEndSpace / (textLine.length());

                for (int i = 0; i < textLine.length(); i++) {
                    TextElement lineElement = line.textElements.get(i + (textLine.length() - textLine.length()));
                    if (lineElement == null) continue;

                    Rect rect = lineElement.textRect;
                    lineElement.textRect = new Rect((int) (rect.left + (avg * i)), rect.top, (int) (rect.right + (avg * (i + 1))), rect.bottom);
                }

            }
        }
        return textPage;
    }

    /**
     * 立即获取breakers
     */
    public byte[] getBreakers(Context context, String text) {
        // Stays null when context or text is missing, or when creating the breaker fails.
        byte[] breakers = null;
        if (context != null && !TextUtils.isEmpty(text)) {
            // Exceptions and errors from the breaker are both caught and logged; if setLineBreaks
            // throws, the allocated array is still returned.
            try {
                if (mLineBreaker == null) {
                    mLineBreaker = new LineBreaker(AppUtils.getLanguage(context));
                }
                //根据断点断句。
                breakers = new byte[text.length()];
                mLineBreaker.setLineBreaks(text, breakers);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

        }
        return breakers;
    }

    public int getRealTextHeight(Paint paint) {
        Rect bounds = new Rect();
        // Only the first character's bounds are measured.
        paint.getTextBounds("测试文字高度", 0, 1, bounds);
        return bounds.height();
    }

    public int getLineHeight(Paint paint) {
        //drawText 的 Y 坐标指的是 baseLine
        Paint.FontMetrics fontM = paint.getFontMetrics();
        // Font-metrics top is negative (above the baseline), so bottom - top is the full line
        // height.
        return (int) (fontM.bottom - fontM.top);
    }

}
