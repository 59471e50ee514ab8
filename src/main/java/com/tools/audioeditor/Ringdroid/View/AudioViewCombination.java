/*
 * Draws a bar waveform from a list of values, with two draggable handle children that mark a
 * selection; bars inside the selection use the select colour. Each handle keeps its position as a
 * fraction of the view width. Both a touch drag and setScrollerPosition change that fraction, then
 * call placeHandles to move the child by translation and notifyMoved to report the move.
 * notifyMoved hands the fraction to the getIPosition callback or, when none is set, to the other
 * handle as its drag limit, and it posts a ScrollerListener on RxBus. Resampled bars are cached in
 * mBars and rebuilt in onDraw whenever the cache is cleared or the bar count changes.
 */
package com.tools.audioeditor.Ringdroid.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Ringdroid.View.Enum.ProgressEnum;
import com.tools.audioeditor.Ringdroid.View.Interface.getIPosition;
import com.tools.audioeditor.event.ScrollerListener;

import java.util.LinkedList;

/**
 * 剪辑波形：画出 setValumws 给的波形，上面两个可拖动的滑块选出开始和结束。
 * 滑块位置保存为控件宽度上的比例（0..1）。用户拖动时回调 getIPosition，
 * 并通过 RxBus 发出 ScrollerListener(类型, 滑块x像素, 控件宽度)。
 */
public class AudioViewCombination extends FrameLayout {

    /**
     * The handles are laid out at x 0 and moved only by translation, never by layout.
     */
    private final HandleView mLeftView, mRightView;
    private final Paint      mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint      mOtherPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float      mDensity;
    /**
     * mValues holds the raw values; mBars caches one value per drawn bar, and an empty array
     * forces a resample in onDraw.
     */
    private double[]           mValues   = new double[0];
    private double[]           mBars     = new double[0];
    /**
     * Scales bar heights; it stays 0 for empty or non-positive input, and then every bar is drawn
     * at the minimum height.
     */
    private double             mMaxValue = 0;
    private getIPosition       mPosition;
    /**
     * The handle grabbed by the current gesture, or null between gestures.
     */
    private HandleView         mDragging;

    public AudioViewCombination(Context context) {
        this(context, null);
    }

    public AudioViewCombination(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioViewCombination(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, so without this the waveform would never be drawn.
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mSelectPaint.setColor(ContextCompat.getColor(context, R.color.color_27FCB5));
        mOtherPaint.setColor(ContextCompat.getColor(context, R.color.color_8B8D95));
        mLeftView = new HandleView(context, ProgressEnum.Type.Left);
        mRightView = new HandleView(context, ProgressEnum.Type.Right);
        // 14 dp, so 28 px at density 2.
        int handleWidth = (int) (14 * mDensity);
        addView(mLeftView, new LayoutParams(handleWidth, LayoutParams.MATCH_PARENT));
        addView(mRightView, new LayoutParams(handleWidth, LayoutParams.MATCH_PARENT));
    }

    /**
     * 波形数据（每帧一个增益），按控件宽度重新取样后画出
     */
    public void setValumws(LinkedList<Double> values) {
        // A null list is treated as empty.
        mValues = new double[values == null ? 0 : values.size()];
        mMaxValue = 0;
        int i = 0;
        for (Double v : values == null ? new LinkedList<Double>() : values) {
            // Null entries count as 0.
            mValues[i] = v == null ? 0 : v;
            mMaxValue = Math.max(mMaxValue, mValues[i++]);
        }
        // Clearing the cache makes the next onDraw resample for its own bar count.
        mBars = new double[0];
        invalidate();
    }

    public void setGetIPosition(getIPosition position) {
        mPosition = position;
    }

    /**
     * 把滑块移到 ms（总长 total 毫秒）处，并像拖动一样发出回调和 ScrollerListener
     */
    public void setScrollerPosition(ProgressEnum.Type type, long ms, long total) {
        // Clamped to 0..1, with total <= 0 giving 0; for example ms 1500 and total 6000 give 0.25.
        double fraction = total <= 0 ? 0 : Math.max(0, Math.min(1, (double) ms / total));
        HandleView handle = type == ProgressEnum.Type.Left ? mLeftView : mRightView;
        handle.mFraction = fraction;
        placeHandles();
        int width = getWidth();
        // 向上取整，使接收方由像素算回的时间不小于 ms，按秒显示时不会少一秒
        int px = (int) Math.ceil(fraction * width - 1e-9);
        // The 1e-9 keeps an exact product such as 250.0 from rounding up to 251. If truncating
        // back to time still falls short of ms, one more pixel is added, but px never goes past
        // width.
        if (total > 0 && width > 0 && (long) (total * ((double) px / width)) < ms && px < width) {
            px++;
        }
        // The callback gets the fraction; px is used only for the RxBus event.
        notifyMoved(handle, px);
    }

    /**
     * 右滑块的x像素
     */
    public double getRightPosition() {
        // 0 before layout, because the width is still 0.
        return mRightView.mFraction * getWidth();
    }

    public HandleView getLeftView() {
        return mLeftView;
    }

    public HandleView getRightView() {
        return mRightView;
    }

    /**
     * Without a callback, the moved handle's pixel position becomes the other handle's drag limit.
     * The RxBus post is skipped before layout.
     */
    private void notifyMoved(HandleView handle, int px) {
        if (handle.mType == ProgressEnum.Type.Left) {
            if (mPosition != null) {
                mPosition.getLeft(handle.mFraction);
            } else {
                mRightView.setPaddingLeft(handle.mFraction * getWidth());
            }
        } else {
            if (mPosition != null) {
                mPosition.getRight(handle.mFraction);
            } else {
                mLeftView.setPaddingLeft(handle.mFraction * getWidth());
            }
        }
        if (getWidth() > 0) {
            RxBus.getDefault().post(new ScrollerListener(handle.mType, px, getWidth()));
        }
    }

    private void placeHandles() {
        int width = getWidth();
        // 左滑块的竖线在自身左边、右滑块的在自身右边，手柄都朝选区内侧，在两端也能看全
        mLeftView.setTranslationX((float) (mLeftView.mFraction * width));
        // The right handle's line is on its right edge, so it is shifted left by its own width;
        // fraction 1 at width 1000 with a 28 px handle gives 972, and the line ends at 1000.
        mRightView.setTranslationX((float) (mRightView.mFraction * width - mRightView.getLayoutParams().width));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar cache depends on the width. Handles keep their fractions and are moved to the
        // new pixel positions.
        mBars = new double[0];
        placeHandles();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // Nothing can be dragged before layout, and this also keeps px / width from dividing by
        // zero.
        if (width <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                double left = mLeftView.mFraction * width, right = mRightView.mFraction * width;
                double dl = Math.abs(x - left), dr = Math.abs(x - right);
                // On a tie, such as two handles at the same spot, a touch at or left of them takes
                // the left handle and one to the right takes the right handle.
                HandleView nearest = dl < dr || (dl == dr && x <= left) ? mLeftView : mRightView;
                // The grab radius is 24 dp, so at density 2 a touch more than 48 px from both
                // handles is not consumed.
                if (Math.min(dl, dr) > 24 * mDensity) {
                    return false;
                }
                mDragging = nearest;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragging == null) {
                    return false;
                }
                // Clamped to the view, 0..width.
                double px = Math.max(0, Math.min(width, x));
                // 不越过另一个滑块（见 HandleView.setPaddingLeft）
                if (mDragging.mType == ProgressEnum.Type.Left) {
                    // The left limit starts at Double.MAX_VALUE and the right one at 0, so there
                    // is no bound until setPaddingLeft is called.
                    px = Math.min(px, mDragging.mLimit);
                } else {
                    px = Math.max(px, mDragging.mLimit);
                }
                // For example, px 300 on a width of 1000 gives 0.3.
                mDragging.mFraction = px / width;
                placeHandles();
                notifyMoved(mDragging, (int) Math.round(px));
                // UP applies the final position before the handle is released.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDragging = null;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // One bar every 3 dp, each 2 dp wide, which leaves a 1 dp gap.
        float step = 3 * mDensity, barWidth = 2 * mDensity;
        // At width 1000 and density 2 the step is 6 px, which gives 166 bars.
        int count = (int) (width / step);
        if (mBars.length != count) {
            mBars = resample(count);
        }
        // Bars reach at most to half the height less a 4 dp margin, measured from the centre.
        float center = height / 2f, maxHalf = height / 2f - 4 * mDensity;
        double left = mLeftView.mFraction * width, right = mRightView.mFraction * width;
        for (int i = 0; i < count; i++) {
            float x = i * step;
            double ratio = mMaxValue > 0 ? mBars[i] / mMaxValue : 0;
            // Half height is at least density / 2, so a silent bar still shows as a 1 dp line.
            float half = Math.max(mDensity / 2, (float) (ratio * maxHalf));
            // A bar is selected when its centre lies within the two handles, ends included.
            Paint paint = x + barWidth / 2 >= left && x + barWidth / 2 <= right ? mSelectPaint : mOtherPaint;
            canvas.drawRect(x, center - half, x + barWidth, center + half, paint);
        }
    }

    /** 每根竖条取它所覆盖的各帧中的最大值 */
    private double[] resample(int count) {
        // Bar b covers frames b*size/count up to (b+1)*size/count. With 10 frames and 4 bars that
        // is 0-1, 2-4, 5-6 and 7-9. With fewer frames than bars each bar takes at least one frame,
        // so frames repeat. The long casts keep the products from overflowing.
        double[] bars = new double[Math.max(0, count)];
        int size = mValues.length;
        // With no values every bar stays 0.
        for (int b = 0; b < count && size > 0; b++) {
            int from = (int) ((long) b * size / count);
            int to = Math.max(from + 1, (int) ((long) (b + 1) * size / count));
            for (int i = from; i < to && i < size; i++) {
                bars[b] = Math.max(bars[b], mValues[i]);
            }
        }
        return bars;
    }

    /**
     * 滑块：一条竖线加一个朝选区内侧的手柄
     */
    public static class HandleView extends View {
        private final ProgressEnum.Type mType;
        private final Paint             mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint             mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF             mKnob      = new RectF();
        /** 位置，控件宽度上的比例 */
        private double mFraction;
        /** 另一个滑块的x像素：左滑块不能超过它，右滑块不能小于它 */
        private double mLimit;

        HandleView(Context context, ProgressEnum.Type type) {
            super(context);
            mType = type;
            // The whole width starts selected: left at 0 and right at 1.
            mFraction = type == ProgressEnum.Type.Left ? 0 : 1;
            mLimit = type == ProgressEnum.Type.Left ? Double.MAX_VALUE : 0;
            mLinePaint.setColor(ContextCompat.getColor(context, R.color.white));
            mKnobPaint.setColor(ContextCompat.getColor(context, R.color.color_24AD9D));
        }

        /**
         * 设置另一个滑块的x像素（离控件左边的距离），拖动时本滑块不越过它
         */
        public void setPaddingLeft(double px) {
            // Only stores the limit; the view's padding and position are unchanged.
            mLimit = px;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float d = getResources().getDisplayMetrics().density;
            float w = getWidth(), h = getHeight();
            // The 2 dp line is on the left edge for the left handle and on the right edge for the
            // right handle.
            float lineX = mType == ProgressEnum.Type.Left ? 0 : w - 2 * d;
            canvas.drawRect(lineX, 0, lineX + 2 * d, h, mLinePaint);
            // The knob is 28 dp tall, as wide as the handle, and centred vertically.
            mKnob.set(0, h / 2 - 14 * d, w, h / 2 + 14 * d);
            canvas.drawRoundRect(mKnob, 3 * d, 3 * d, mKnobPaint);
        }
    }
}
