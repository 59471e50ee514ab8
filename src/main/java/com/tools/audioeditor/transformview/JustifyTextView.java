/*
 * Draws a precomputed TextPage instead of the view's own text: each element's character comes from
 * the page content and is drawn at its rect. Elements flagged underline get a line along the
 * bottom of their rect and are drawn in a highlight color. Paints and font metrics are captured on
 * the first draw that has a page. setTextPage does not redraw, so callers must invalidate.
 */
package com.tools.audioeditor.transformview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tools.audioeditor.R;

import java.util.List;

public class JustifyTextView extends AppCompatTextView {
    /**
     * While this is null or has empty content, onDraw returns at once and draws nothing, not even
     * the base text.
     */
    private TextPage textPage;
    private TextPaint mTextPaint;
    private TextPaint mUnderLinePaint;
    private Paint.FontMetrics metrics;

    public JustifyTextView(Context context) {
        this(context, null);
    }


    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTextPage(TextPage textPage) {
        this.textPage = textPage;
    }

    public TextPage getTextPage() {
        return textPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textPage == null || TextUtils.isEmpty(textPage.content)) {
            return;
        }
        if (mTextPaint == null) {
            // Uses the view's own paint, which is the one passed to layout; color and metrics are
            // read only on the first draw.
            mTextPaint = getPaint();
            metrics = mTextPaint.getFontMetrics();
            mTextPaint.setColor(getCurrentTextColor()); //setting text color
            mTextPaint.drawableState = getDrawableState();
        }
        if(mUnderLinePaint==null){
            // A copy of the text paint in the highlight color, used for both the underline and the
            // underlined characters.
            mUnderLinePaint = new TextPaint(mTextPaint);
            mUnderLinePaint.setColor(getResources().getColor(R.color.color_27FCB5));
        }

        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        List<TextLine> lines = textPage.lines;
        for (TextLine line : lines) {
            List<TextElement> textElements = line.textElements;
            for (TextElement element : textElements) {
                Rect textRect = element.textRect;
                if(element.underline){
                    // Spans the element's rect, which adjustText may have widened, so underlines
                    // on a justified line join across the gaps.
                    canvas.drawLine(textRect.left,textRect.bottom,textRect.right,textRect.bottom,mUnderLinePaint);
                }
                // The offset is made relative to the page; getPages sets the page offset to 0, so
                // this is a direct index into the content.
                int left = (int) (element.offset - textPage.offset);
                if (left < 0 || left + 1 > textPage.content.length()) {
                    continue;
                }
                // y = top - metrics.top puts the baseline |top| below the rect's top, so the
                // glyph's ascent stays inside the rect.
                canvas.drawText(textPage.content, left, left + 1, textRect.left, textRect.top - metrics.top, element.underline?mUnderLinePaint:mTextPaint);
            }
        }
    }
}
