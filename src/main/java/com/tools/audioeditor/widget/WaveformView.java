/*
 * Draws a horizontal center line and, once recording mode is on, vertical amplitude bars from an
 * IntArrayList. addRecordAmp appends to the list and each change requests a redraw. onDraw walks
 * the list from its newest end and fits as many bars from the right edge as the width allows.
 */
package com.tools.audioeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tools.audioeditor.R;
import com.tools.audioeditor.utils.IntArrayList;

/**
 * 录音时的实时波形：每收到一块音频的峰值振幅（0..32768，约每 50 ms 一个）就在最右侧加一根竖条，
 * 旧的竖条向左移动，超出左边的不再绘制。
 */
public class WaveformView extends View {

    /** 16 位 PCM 的最大振幅 */
    private static final float MAX_AMP = 32768f;

    /**
     * The bar paint has round caps and a stroke as wide as one bar. The line paint draws the
     * center line at 1 dp.
     */
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar width, gap and minimum bar height are fixed in dp and converted to pixels once in the
     * constructor.
     */
    private final float mBarWidth;
    private final float mBarGap;
    private final float mMinBarHeight;

    /**
     * Replaced wholesale by setRecordingData, and never null because a null argument becomes an
     * empty list.
     */
    private IntArrayList mAmps = new IntArrayList();
    /**
     * Until showRecording is called, only the center line is drawn, whatever amplitudes are
     * stored.
     */
    private boolean mShowRecording = false;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBarWidth = 2 * density;
        mBarGap = 1.5f * density;
        mMinBarHeight = 1 * density;
        mBarPaint.setColor(ContextCompat.getColor(context, R.color.color_27FCB5));
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(mBarWidth);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.color_8B8D95));
        mLinePaint.setStrokeWidth(density);
    }

    /**
     * 进入录音波形模式：从此开始绘制录音振幅。
     */
    public void showRecording() {
        mShowRecording = true;
        postInvalidate();
    }

    /**
     * 追加一个振幅（录音块的最大振幅），画在最右侧。
     */
    public void addRecordAmp(int amp) {
        // Values are clamped to 0..32768, so negative input draws as silence and the bar height
        // never goes past the full half height.
        mAmps.add(Math.max(0, Math.min(amp, (int) MAX_AMP)));
        postInvalidate();
    }

    /**
     * 清空已绘制的振幅。
     */
    public void clearRecordingData() {
        mAmps.clear();
        postInvalidate();
    }

    /**
     * 用给定的振幅列表替换当前数据（之后 addRecordAmp 继续追加到这个列表）。
     */
    public void setRecordingData(IntArrayList amps) {
        mAmps = amps != null ? amps : new IntArrayList();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout, or when padding takes up the whole view.
        if (width <= 0 || height <= 0) {
            return;
        }
        float centerY = getPaddingTop() + height / 2f;
        float left = getPaddingLeft();
        float right = left + width;
        // 中线
        canvas.drawLine(left, centerY, right, centerY, mLinePaint);
        if (!mShowRecording) {
            return;
        }
        float step = mBarWidth + mBarGap;
        int count = mAmps.size();
        // Example at density 2: bars are 4 px with 3 px gaps, a step of 7 px, so a 700 px width
        // allows at most 101 bars, and with only 30 amplitudes all 30 are drawn.
        int visible = Math.min(count, (int) (width / step) + 1);
        // One bar width is taken off so the round caps, which reach half a stroke past each end,
        // stay inside the view.
        float half = height / 2f - mBarWidth;
        // 最新的振幅在最右边，越旧越靠左
        for (int i = 0; i < visible; i++) {
            int amp = mAmps.get(count - 1 - i);
            // 平方根让说话声（多在几千以内）也有明显的高度
            float h = Math.max(mMinBarHeight, half * (float) Math.sqrt(amp / MAX_AMP));
            float x = right - mBarWidth / 2f - i * step;
            // The extra bar allowed by the +1 can start left of the content. At 700 px with a 7 px
            // step, bar 100 sits at left − 2, so drawing stops there.
            if (x < left) {
                break;
            }
            canvas.drawLine(x, centerY - h, x, centerY + h, mBarPaint);
        }
    }
}
