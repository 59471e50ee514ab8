/*
 * Image view that clips everything it draws to a rounded rectangle covering its whole bounds, with
 * the corner radius chosen through setRadius.
 */
package com.tools.audioeditor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    /**
     * With the default of 0 the clip is a plain rectangle, so the view draws like an ordinary
     * image view until a radius is set.
     */
    private float radius = 0f;
    private Path path = new Path();
    private RectF rectF = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角半径
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // Requests a redraw so the new radius takes effect on the next onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current size, and reset stops round
        // rectangles from earlier draws from piling up.
        rectF.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // Clipping comes before super.onDraw so image pixels outside the rounded corners are never
        // painted.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
