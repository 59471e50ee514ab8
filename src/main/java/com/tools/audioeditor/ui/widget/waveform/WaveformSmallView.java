/*
 * Draws an audio clip's waveform as a horizontally scrolling strip with a fixed pointer at the
 * view's centre, and turns drags, flings, taps and 100 ms step calls into a current playback time.
 * Time and pixels are linked by calculateDistance and calculateTime: each volume sample takes one
 * line width plus one spacing pixel, and samples are mInterval ms apart, so the scroll offset in
 * pixels stands for the time under the pointer. Content is drawn from half the view width, so at
 * scroll 0 the start of the audio sits under the pointer, and the scroll range runs from 0 to
 * mTotalPXWidth. Segment marks are drawn as backgrounds and can be tapped to select them; cutAudio
 * and deleteAudio update them and report through the cut, delete and scroll listeners.
 * setAudioBean must come before non-empty wave data, since the total time is read from the bean's
 * file.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioUtils;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class WaveformSmallView extends View {

    /**
     * Supplies the file name shown in the label and the file path whose duration sets mTotalTime,
     * so it must be set before any non-empty wave data arrives.
     */
    private AudioBean mAudioBean;

    private Paint mBackgroundPaint;

    private Paint mAudioNameLinePaint;

    /**
     * Icon drawn at the left of the file-name label, scaled into a square box; recycled in
     * release.
     */
    private Bitmap mAudioNameBitmap;

    private Paint mVerticalLinePaint;

    private Paint mHorizontalLinePaint;

    private GestureDetectorCompat mGestureDetectorCompat;

    private OverScroller mOverScroller;

    //波形数据列表
    private List<HAEAudioVolumeObject> mWaveData;

    /**
     * Pixel length of the whole time line, from calculateDistance(mTotalTime); it is the upper
     * bound of the scroll offset for drags, steps and flings.
     */
    private float mTotalPXWidth;

    private Paint mBackGroundFramePaint;

    //在视图中央的所在位置，在数据中的时间和坐标信息
    private AudioLocationInfo mCurrentLocation;

    private int mVerticalLineWidth;

    /**
     * Set in onSizeChanged; the pointer line runs down to this height.
     */
    private float mViewHeight;

    //波形高度
    private float mWaveHeight = 0;

    //波形顶部边距
    private int mTopMargin;

    //视图宽度
    private float mViewWidth;

    //文件名文字高度
    private int mAudioNameTextHeight;

    //线的宽度
    private int mWaveLineWidth;

    /**
     * Pixel gap after each wave line; with mWaveLineWidth it gives the pixels per sample used by
     * both time conversions.
     */
    private int mWaveLineSpace;

    private int mHorizontalLineWidth;

    /**
     * Corner radius of the segment backgrounds and selection frame; the file-name label uses half
     * of it.
     */
    private int mRadius;

    private Paint mWavePaint;

    private Paint mMarkLinePaint;//标记线画笔

    /**
     * Font metrics of the label paint, used in drawAudioName to centre the text baseline
     * vertically.
     */
    private Paint.FontMetrics metrics;

    //两个点之间的间隔
    private long mInterval = 10L;

    /**
     * One call of addOneHundredMs or reduceOneHundredMs moves this many ms; with 10 ms samples and
     * 4 px per sample that is 40 px.
     */
    public static final int SINGLE_STEP_TIME = 100;//单位毫秒 左右步进间隔

    // 时间轴总时间
    private float mTotalTime;

    public WaveformSmallView(Context context) {
        this(context, null);
    }

    public WaveformSmallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both full constructors end here, so paints and sizes exist before any setter or draw.
        initView();
    }

    public WaveformSmallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Decoded once here and reused on every draw of the file-name label.
        mAudioNameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_editor_small_name);

        // Sizes are converted from dp to pixels once; mWaveLineWidth also sets the stroke of the
        // pointer, centre line and frame.
        mWaveHeight = DensityUtil.dip2px(AppApplication.getInstance(), 50);
        mWaveLineWidth = DensityUtil.dip2px(AppApplication.getInstance(), 1);

        mRadius = DensityUtil.dip2px(AppApplication.getInstance(), 10);

        // Spacing stays one raw pixel, not dp, so pixels per sample is mWaveLineWidth + 1, for
        // example 3 + 1 = 4 at a density of 3.
        mWaveLineSpace = 1;
        mVerticalLineWidth = mWaveLineWidth;
        mHorizontalLineWidth = mWaveLineWidth;
        mTopMargin = DensityUtil.dip2px(AppApplication.getInstance(), 22);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(getResources().getColor(R.color.color_1F2435));

        mBackGroundFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackGroundFramePaint.setColor(getResources().getColor(R.color.color_FFCC00));
        mBackGroundFramePaint.setStyle(Paint.Style.STROKE);
        mBackGroundFramePaint.setStrokeWidth(mHorizontalLineWidth);

        mVerticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVerticalLinePaint.setColor(getResources().getColor(R.color.white));
        mVerticalLinePaint.setStrokeWidth(mVerticalLineWidth);

        mHorizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHorizontalLinePaint.setColor(getResources().getColor(R.color.color_38Ffd9));
        mHorizontalLinePaint.setStrokeWidth(mHorizontalLineWidth);

        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(getResources().getColor(R.color.color_27FCB5));
        mWavePaint.setStrokeWidth(mWaveLineWidth);

        mAudioNameLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAudioNameLinePaint.setColor(getResources().getColor(R.color.white));
        mAudioNameLinePaint.setTextAlign(Paint.Align.LEFT);
        mAudioNameLinePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));

        metrics = mAudioNameLinePaint.getFontMetrics();

        Rect rect = new Rect();
        // The height of a fixed four-character sample in the label paint stands for the file-name
        // height; it sizes the icon box and the label rectangle.
        mAudioNameLinePaint.getTextBounds("文件名称", 0, 4, rect);
        mAudioNameTextHeight = rect.height();

        // Assigned here although the field is declared near the end of the class; drawAudioName
        // fills the label background with it.
        mAudioNameBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAudioNameBackgroundPaint.setColor(getResources().getColor(R.color.color_1F2435));

        mMarkLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkLinePaint.setColor(getResources().getColor(R.color.white));
        mMarkLinePaint.setStrokeWidth(mVerticalLineWidth);

        // The gesture listener handles drags, taps and flings; the OverScroller only runs the
        // fling animation that computeScroll polls.
        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new SimpleOnGestureListenerImpl());
        mOverScroller = new OverScroller(getContext());
    }

    public void setAudioBean(AudioBean audioBean) {
        // Only stored; it is first used on the next draw or when wave data triggers
        // calculateTotalTime.
        this.mAudioBean = audioBean;
    }

    /**
     * Receives every position change from onScrollerCallback; while it is null, mCurrentLocation
     * is not updated there.
     */
    private WaveformOnScrollerListener mScrollerListener;

    public void setWaveformOnScrollerListener(WaveformOnScrollerListener scrollerListener) {
        this.mScrollerListener = scrollerListener;
    }

    private WaveformCutListener mWaveformCutListener;

    public void setWaveformCutListener(WaveformCutListener waveformCutListener) {
        this.mWaveformCutListener = waveformCutListener;
    }

    private WaveformDeleteListener mWaveformDeleteListener;

    public void setWaveformDeleteListener(WaveformDeleteListener waveformDeleteListener) {
        this.mWaveformDeleteListener = waveformDeleteListener;
    }

    // 当前时间轴需要展示的标记
    private List<HAEAsset> mAudioSegmentList;

    //更新标记
    public void setMarks(List<HAEAsset> audioSegmentList) {
        // The list reference is kept, not copied, so changes the caller makes show on the next
        // draw; getDiffer, taps and the callbacks all read it.
        this.mAudioSegmentList = audioSegmentList;
        invalidate();
    }

    // 选中片段状态
    private HAEAsset mSelectCutAudioInfo;

    //拆分时获取当前选中的标记
    public void setSelectCutAudioInfo(HAEAsset information) {
        // Sets the frame drawn by drawMark without redrawing; the frame appears on the next
        // invalidate.
        this.mSelectCutAudioInfo = information;
    }

    //获取当前选中的片段
    public HAEAsset getSelectAudio() {
        return this.mSelectCutAudioInfo;
    }

    //获取时间轴总时间
    public float getTotalTime() {
        return mTotalTime;
    }

    /**
     * 删除片段做修改
     *
     * @param currentSelectAudioInfo
     * @param list
     */
    public void deleteAudio(HAEAsset currentSelectAudioInfo, List<HAEAudioVolumeObject> list) {
        // Returns with no change unless a segment and a non-empty replacement wave list are both
        // given.
        if (currentSelectAudioInfo == null) {
            return;
        }
        //删除后的数据进行数据校准
        if (list == null) {
            return;
        }

        if (list.isEmpty()) {
            return;
        }
        if (mWaveData == null) {
            mWaveData = new ArrayList<>();
        }
        // The new wave list replaces the old one in place, so the drawn length follows the
        // caller's sample count.
        mWaveData.clear();
        mWaveData.addAll(list);

        // 重新计算波形时长 宽度
        mTotalTime = mTotalTime - currentSelectAudioInfo.getDuration();
        // Example: a 10000 ms line with a 2000 ms segment removed becomes 8000 ms, and at 4 px per
        // 10 ms sample the scroll range shrinks from 4000 px to 3200 px.
        mTotalPXWidth = calculateDistance((long) mTotalTime);

        // mCurrentLocation must already exist, which calculateTotalTime ensures once wave data is
        // set; if the pointer now lies past the new end and the removed segment ended after the
        // pointer time, the pointer jumps to the end.
        if (mCurrentLocation.location > mTotalPXWidth && currentSelectAudioInfo.getEndTime() > mCurrentLocation.time) {
            scrollTo((int) mTotalPXWidth, 0);
        }

        //左右滚动
        if (currentSelectAudioInfo.getEndTime() <= mCurrentLocation.time) {
            //删除位置靠前，删除后  左侧滚动删除片段的距离
            int dx = -(int) calculateDistance(currentSelectAudioInfo.getDuration());
            // Example: pointer at 6000 ms and segment 1000 to 3000 ms removed gives dx = -800 px
            // at 4 px per 10 ms, so the same audio stays under the pointer; at scroll 500 the move
            // is cut to -500.
            if ((getScrollX() + dx) < 0) {
                //限制在边界内
                dx = -getScrollX();
            }
            scrollBy(dx, 0);
        }

        // The selection is cleared before the callbacks, so listeners see no selected segment.
        // One delete is one step: only the delete callback records it.
        mSelectCutAudioInfo = null;
        // The delete listener gets the current mark list, the new wave list and the removed
        // segment; then the scroll listener gets the pixel offset and the time derived from it.
        onDeleteCallBack(currentSelectAudioInfo);
        onScrollerCallback(getScrollX(), calculateTime(getScrollX()), true);
        postInvalidateOnAnimation();
    }

    // 分割/删除/切割操作将另一段的相对时间 差值返回
    public long getDiffer(long time) {
        // Converts a time line position to a time inside the segment that strictly contains it;
        // with no marks the time comes back unchanged.
        if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) {
            return time;
        }
        for (HAEAsset information : mAudioSegmentList) {
            // Boundaries count as outside: with segments 0 to 3000 and 3000 to 8000 ms, 5000 gives
            // 2000, but 3000 is returned as 3000; only the first containing segment is used.
            if (time <= information.getStartTime())continue;
            if (time >= information.getEndTime()) continue;

            time = time - information.getStartTime();
            break;
        }
        return time;
    }


    //剪切标记点
    public void cutAudio(long time, List<HAEAsset> audioSegmentList) {
        // The new mark list replaces the old one even when null or empty, and the cut listener is
        // told in every case.
        this.mAudioSegmentList = audioSegmentList;
        if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) {
            onCutCallback();
            invalidate();
            return;
        }
        for (HAEAsset information : mAudioSegmentList) {
            // The segment ending exactly at the cut time becomes selected; for example a cut at
            // 4000 ms giving 0 to 4000 and 4000 to 9000 selects 0 to 4000. With no exact match the
            // earlier selection stays.
            if (time == (information.getEndTime())) {
                mSelectCutAudioInfo = information;
                break;
            }
        }
        onCutCallback();
        invalidate();
    }

    private void onCutCallback() {
        if (mWaveformCutListener != null) {
            // The shared location object is passed by reference, so the listener sees later
            // updates to it.
            mWaveformCutListener.onWaveformCut(mAudioSegmentList, mSelectCutAudioInfo, mCurrentLocation);
        }
    }

    private void onDeleteCallBack(HAEAsset currentSelectAudioInfo) {
        if (mWaveformDeleteListener != null) {
            mWaveformDeleteListener.onWaveformDelete(mAudioSegmentList, mWaveData, currentSelectAudioInfo);
        }
    }

    /**
     * 跳转波形到某一个时间
     *
     * @param time
     */
    public void seekTime(long time) {
        // Times below zero or past mTotalTime are ignored.
        if (time < 0) {
            return;
        }
        if (time > mTotalTime) return;
        float distance = calculateDistance(time);
        if (distance > mTotalPXWidth) {
            return;
        }
        // scrollTo takes an int, so the pixel offset is truncated.
        scrollTo((int) distance, 0);
        // The location is written directly here; the scroll listener is not called for a seek.
        if (mCurrentLocation != null) {
            mCurrentLocation.location = getScrollX();
            mCurrentLocation.time = time;
        }
        postInvalidateOnAnimation();
    }

    //右键
    public void addOneHundredMs() {
        // Does nothing until wave data exists and is non-empty.
        if (mWaveData != null) {
            if (mWaveData.isEmpty()) {
                return;
            }
            float movePx = calculateDistance(SINGLE_STEP_TIME);
            long time;
            // Already at the end: no scroll, but the listener is still told the end position and
            // the unchanged time.
            if (getScrollX() >= mTotalPXWidth) {
                //改变值
                onScrollerCallback(mTotalPXWidth, mCurrentLocation.time, true);
                return;
            }
            // Near the end the step shrinks to the remaining pixels and the time snaps to
            // mTotalTime; for example, with 20 px left a 40 px step moves 20 px and reports the
            // full length.
            if (getScrollX() + movePx > mTotalPXWidth) {
                movePx = mTotalPXWidth - getScrollX();
                time = (long) mTotalTime;
            } else {
                // Otherwise the time advances by exactly 100 ms from the stored value, not from
                // the truncated pixel offset.
                time = mCurrentLocation.time + SINGLE_STEP_TIME;
            }
            scrollBy((int) movePx, 0);
            // The location passed here is the absolute scroll position.
            onScrollerCallback(getScrollX(), time, true);
            postInvalidateOnAnimation();
        }
    }

    //左键
    public void reduceOneHundredMs() {
        if (mWaveData != null) {
            if (mWaveData.isEmpty()) {
                return;
            }
            float movePx = calculateDistance(SINGLE_STEP_TIME);
            long time;
            // At the start the listener is told offset 0 and the unchanged time, with no scroll.
            if (getScrollX() <= 0) {
                onScrollerCallback(0, mCurrentLocation.time, true);
                return;
            }
            // A step that would pass zero moves only the remaining pixels and reports time 0.
            if (getScrollX() - movePx < 0) {
                movePx = getScrollX();
                time = 0;
            } else {
                time = mCurrentLocation.time - SINGLE_STEP_TIME;
            }
            scrollBy((int) -movePx, 0);
            onScrollerCallback(getScrollX(), time, true);
            postInvalidateOnAnimation();
        }
    }

    public void nextStep() {
    }

    public void previousStep() {
    }

    /**
     * Replaces the samples with a copy of the given list; data must be non-null, as addAll reads
     * it.
     */
    public void setWaveData(List<HAEAudioVolumeObject> data) {
        if (mWaveData == null) {
            mWaveData = new ArrayList<>();
        }
        mWaveData.clear();

        mWaveData.addAll(data);

        if (mWaveData != null && mWaveData.size() >= 2) {
            // The sample interval comes from the first two timestamps and is taken to hold for all
            // samples, for example times 0 and 10 give 10 ms; with fewer than two samples the
            // previous interval, 10 ms at first, stays.
            mInterval = mWaveData.get(1).getTime() - mWaveData.get(0).getTime();
        }

        // Recomputes total time and width from the audio file and resets the stored location to
        // time 0 and offset 0, without scrolling.
        calculateTotalTime();
        invalidate();
    }

    // Sets the time line's length, as undoing a delete gives it back.
    public void setTotalTime(float totalTime) {
        mTotalTime = totalTime;
        // Width follows the new time at the current sample interval.
        mTotalPXWidth = calculateDistance((long) mTotalTime);
        invalidate();
    }

    /**
     * Appends streamed samples; a null or empty batch still recomputes interval and total time
     * from what is held.
     */
    public void addWaveDate(List<HAEAudioVolumeObject> addWaveData) {
        if (addWaveData != null && !addWaveData.isEmpty()) {
            //初始化 防止数据为null
            if (mWaveData == null) {
                mWaveData = new ArrayList<>();
            }
            mWaveData.addAll(addWaveData);
        }
        if (mWaveData != null && mWaveData.size() >= 2) {
            mInterval = mWaveData.get(1).getTime() - mWaveData.get(0).getTime();
        }
        LogerUtils.d("波形数据共===============================" + (mWaveData == null ? 0 : mWaveData.size()) + "条");
        // Each batch resets the stored location to 0 through calculateTotalTime.
        calculateTotalTime();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view width is kept because every drawing and tap conversion starts at its middle.
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is kept from intercepting between down and up or cancel, so a horizontal drag
        // inside a scrolling parent reaches the gesture detector.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            break;

            default: {
                // do nothing
                break;
            }
        }
        // Returns the detector's result; onDown returns true so the rest of the gesture keeps
        // arriving.
        return mGestureDetectorCompat.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each layer covers the one before: fill, marks, waveform, lines, then the label.
        canvas.drawColor(getResources().getColor(R.color.color_0f1426));
        drawMark(canvas);// 画标记
        drawWaveLine(canvas);// 画波形
        drawCenterLine(canvas);// 画指示标线
        drawAudioName(canvas);//展示音频的信息
    }

    /**
     * Draws, in content coordinates from the waveform start, a rounded label with the icon, the
     * file name and the total time from DurationUtils; it scrolls with the waveform.
     */
    private void drawAudioName(Canvas canvas) {
        if (mAudioBean == null || TextUtils.isEmpty(mAudioBean.fileName)) {
            return;
        }
        // These paddings are recomputed from dp on each draw.
        int padding = DensityUtil.dip2px(AppApplication.getInstance(), 5);
        int padding2 = DensityUtil.dip2px(AppApplication.getInstance(), 3);
        int recHeight = mAudioNameTextHeight + DensityUtil.dip2px(AppApplication.getInstance(), 2);

        // Baseline that centres the text in a box recHeight high: half the box plus half the font
        // height minus the descent; recHeight / 2 is integer division.
        float v = recHeight / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        float measureText = mAudioNameLinePaint.measureText(mAudioBean.fileName);
        // Where the time text area begins: half width, four paddings and the name width.
        float left = mViewWidth / 2 + padding * 4 + measureText;

        String timeString = DurationUtils.stringForTimeWithCeil((long) mTotalTime);
        float measureTimeText = mAudioNameLinePaint.measureText(timeString);
        // The label background spans from the waveform start to past the time text and is two
        // small paddings taller than the text box.
        RectF rectF = new RectF(mViewWidth / 2, 0, left + recHeight + padding * 3 + measureTimeText, padding2 * 2 + recHeight);
        canvas.drawRoundRect(rectF, mRadius / 2, mRadius / 2, mAudioNameBackgroundPaint);

        // The whole icon is scaled into a square box recHeight on each side.
        Rect bitmapRect = new Rect(0, 0, mAudioNameBitmap.getWidth(), mAudioNameBitmap.getHeight());
        RectF textRect = new RectF(mViewWidth / 2 + padding, padding2, mViewWidth / 2 + recHeight + padding,
                recHeight + padding2);

        canvas.drawBitmap(mAudioNameBitmap, bitmapRect, textRect, mAudioNameLinePaint);
        canvas.drawText(mAudioBean.fileName, mViewWidth / 2 + padding * 2 + mAudioNameTextHeight + padding2,
                (int) (v + padding2), mAudioNameLinePaint);
        // The time text starts after the name, with an extra text-height gap standing for the
        // icon.
        canvas.drawText(timeString, mViewWidth / 2 + measureText + padding * 4 + (mAudioNameTextHeight) + padding + padding2,
                (int) (v + padding2), mAudioNameLinePaint);
    }

    /**
     * Each segment gets a rounded background spanning its start and end times at waveform height;
     * the selected one gets a stroked frame drawn last, over the backgrounds.
     */
    private void drawMark(Canvas canvas) {
        if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) return;
        for (HAEAsset information : mAudioSegmentList) {
            // Null entries are skipped.
            if (information == null) continue;
            RectF rectF = new RectF(mViewWidth / 2 + calculateDistance(information.getStartTime()),
                    mTopMargin,
                    mViewWidth / 2 + calculateDistance(information.getEndTime()),
                    mWaveHeight + mTopMargin);
            canvas.drawRoundRect(rectF, mRadius, mRadius, mBackgroundPaint);

        }

        //画选中框
        if (mSelectCutAudioInfo != null) {
            RectF rectF = new RectF(mViewWidth / 2 + calculateDistance(mSelectCutAudioInfo.getStartTime()),
                    mTopMargin,
                    mViewWidth / 2 + calculateDistance(mSelectCutAudioInfo.getEndTime()),
                    mWaveHeight + mTopMargin);
            canvas.drawRoundRect(rectF, mRadius, mRadius, mBackGroundFramePaint);
        }
    }

    /**
     * Stores the location and notifies the listener; the shared location is only created or
     * updated when a listener is set.
     */
    private void onScrollerCallback(float location, long time, boolean fromUser) {
        if (mScrollerListener != null) {
            if (mCurrentLocation == null) {
                mCurrentLocation = new AudioLocationInfo();
            }
            mCurrentLocation.location = location;
            mCurrentLocation.time = time;
            mScrollerListener.onScroll(location, time, fromUser);
        }
    }

    @Override
    public void computeScroll() {

        // Runs each frame while a fling is active; the view and the listener follow the scroller's
        // x, and posting another frame keeps the animation going.
        if (mOverScroller.isFinished()) {
            return;
        }
        if (mOverScroller.computeScrollOffset()) {
            long currX = mOverScroller.getCurrX();
            scrollTo((int) currX, 0);

            // The time is derived from pixels here, for example 400 px at 4 px per 10 ms gives
            // 1000 ms.
            onScrollerCallback(currX, calculateTime(currX), true);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Each sample becomes one vertical line centred on the waveform's mid height, stepping
     * mWaveLineWidth + mWaveLineSpace pixels to the right.
     */
    private void drawWaveLine(Canvas canvas) {
        if (mWaveData == null) return;
        //绘制波形区域背景
        if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) {
            // A single background for the whole length is drawn only when there are no marks,
            // since drawMark then draws one per segment.
            RectF rectF = new RectF(mViewWidth / 2, mTopMargin,
                    mViewWidth / 2 + mTotalPXWidth,
                    mTopMargin + mWaveHeight);
            canvas.drawRoundRect(rectF, mRadius, mRadius, mBackgroundPaint);
        }

        //左侧留白为当前播放位置
        float lastX = mViewWidth / 2;
        float modeTopY = mTopMargin + mWaveHeight / 2;
        float startY;
        float endY;
        float v;

        for (HAEAudioVolumeObject data : mWaveData) {
            // Half line height scales the volume against the sample's own maximum; for example 150
            // px height and a volume of half the max give v = 37.5, a 75 px line.
            v = mWaveHeight * data.getVolume() / data.getMaxValue() / 2.0f;
            startY = modeTopY - v;
            endY = modeTopY + v;

            canvas.drawLine(lastX, startY, lastX, endY, mWavePaint);
            lastX = lastX + mWaveLineWidth + mWaveLineSpace;
        }

    }

    // 显示时间间隔
    private int getTimeTextInterval() {
        // Picks a label spacing from the total length, for example 12000 ms falls in the band up
        // to 15000 and gives 3000 ms; zero or less gives 0.
        if (mTotalTime <= 0) return 0;
        if (mTotalTime <= 5000) {
            //1s 时间显示
            return 1000;
        }
        if (mTotalTime <= 10000) {
            return 2000;
        }
        if (mTotalTime <= 15000) {
            return 3000;
        }
        if (mTotalTime <= 20000) {
            return 4000;
        }
        if (mTotalTime <= 25000) {
            return 5000;
        }
        if (mTotalTime <= 50000) {
            return 10000;
        }
        return 20000;
    }

    /*绘制中间指示线*/
    private void drawCenterLine(Canvas canvas) {
        // Both lines start at half the view width in content coordinates; adding getScrollX() to
        // the pointer cancels the scroll, so the pointer stays at the screen centre while the
        // waveform moves under it.
        float verticalToY = mTopMargin + mWaveHeight / 2.0f;
        // 绘制波形水平中线
        canvas.drawLine(mViewWidth / 2.0f, verticalToY, mViewWidth / 2.0f + mTotalPXWidth, verticalToY, mHorizontalLinePaint);
        // 绘制指针
        canvas.drawLine(mViewWidth / 2.0f + getScrollX(), DensityUtil.dip2px(AppApplication.getInstance(), 10) + mTopMargin,
                mViewWidth / 2.0f + getScrollX(), mViewHeight, mVerticalLinePaint);
    }

    /**
     * Does nothing without samples; otherwise takes the duration of the bean's file, divided by
     * 1000, as the total time.
     */
    private void calculateTotalTime() {
        if (mWaveData == null || mWaveData.isEmpty()) {
            return;
        }
        mTotalTime = AudioUtils.getDurationTime(mAudioBean.filePath) / 1000;
        mTotalPXWidth = calculateDistance((long) mTotalTime);
        //当前位置位于开始位置
        mCurrentLocation = new AudioLocationInfo(0, 0);
    }

    /*px数据转音频相对时间*/
    private long calculateTime(float pxLength) {
        // Inverse of calculateDistance: pixels over pixels per sample gives the sample count,
        // times the interval; for example 40 px at 4 px per sample and 10 ms gives 100 ms, and the
        // cast truncates.
        return (long) (pxLength / ((float) mWaveLineSpace + (float) mWaveLineWidth) * mInterval);
    }

    /*时间转px数据*/
    private float calculateDistance(float time) {
        // Example: 1000 ms at a 10 ms interval is 100 samples, times 4 px per sample gives 400 px.
        return time / mInterval * ((float) mWaveLineSpace + (float) mWaveLineWidth);
    }

    private Paint mAudioNameBackgroundPaint;

    /**
     * 手势监听器
     */
    class SimpleOnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling so the drag starts where it was caught;
            // returning true keeps the gesture.
            mOverScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps select a segment only when marks exist and only inside the waveform band.
            if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) return false;
            float pressX = e.getX();
            float pressY = e.getY();
            if (pressY < mTopMargin || pressY > mWaveHeight + mTopMargin) return false;
            //判断是否点击在区域内
            for (HAEAsset audioSegmentService : mAudioSegmentList) {
                //根据坐标换算位置
                float startX = mViewWidth / 2 + calculateDistance(audioSegmentService.getStartTime());
                float endX = mViewWidth / 2 + calculateDistance(audioSegmentService.getEndTime());

                // pressX is in view coordinates, so the scroll offset is added to compare with
                // content positions; the first segment strictly containing the tap is selected.
                if (getScrollX() + pressX > startX && getScrollX() + pressX < endX) {

                    mSelectCutAudioInfo = audioSegmentService;
                    invalidate();

                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so a left drag is positive and
            // moves the time forward; each direction is clamped to 0 through mTotalPXWidth.
            if (mWaveData != null && mWaveData.size() > 0) {
                if (distanceX < 0 && getScrollX() > 0) {
                    int dx = (int) distanceX;
                    // Example: at scroll 10 a drag of -25 px is cut to -10.
                    if ((getScrollX() + distanceX) < 0) {
                        //限制在边界内
                        dx = -getScrollX();
                    }
                    scrollBy(dx, 0);
                    onScrollerCallback(getScrollX(), calculateTime(getScrollX()), true);
                    postInvalidateOnAnimation();
                    return true;
                }
                if (distanceX > 0 && getScrollX() < mTotalPXWidth) {
                    int dx = (int) distanceX;
                    if ((getScrollX() + distanceX) > mTotalPXWidth) {
                        //限制在边界内
                        dx = (int) (mTotalPXWidth - getScrollX());
                    }
                    scrollBy(dx, 0);
                    onScrollerCallback(getScrollX(), calculateTime(getScrollX()), true);
                    postInvalidateOnAnimation();
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The velocity is negated because a rightward fling moves back in time; the fling is
            // bounded to 0 through mTotalPXWidth horizontally and to 0 vertically.
            mOverScroller.fling(getScrollX(), 0, -(int) velocityX, 0, 0, (int) mTotalPXWidth, 0, 0);
            postInvalidateOnAnimation();
            return true;
        }
    }

    /**
     * Recycles the icon bitmap and drops the sample and mark lists.
     */
    public void release() {
        if (mAudioNameBitmap != null) {
            mAudioNameBitmap.recycle();
            mAudioNameBitmap = null;
        }
        if (mWaveData != null) {
            // The sample list is the view's own copy, so clearing it touches no caller data.
            mWaveData.clear();
            mWaveData = null;
        }

        if (mAudioSegmentList != null) {
            // The mark list is set to null rather than cleared, so the caller's list, held by
            // reference, keeps its contents.
            mAudioSegmentList = null;
        }
    }
}
