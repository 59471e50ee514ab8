/*
 * Draws a horizontally scrollable audio waveform editor: one vertical bar per volume sample
 * starting at the screen centre, a time ruler above, a dashed playhead fixed at the centre, and
 * optional segment boundary marks. Time and pixels are linked by calculateDistance and
 * calculateTime, which map each sample interval (mInterval, taken from the first two sample
 * timestamps) to one bar width plus gap, so the scroll offset under the playhead is the current
 * position. Drags, flings, seeks and 100 ms steps all change scrollX, keep it within the audio's
 * pixel width and report location and time through onScrollerCallback, which also updates
 * mCurrentLocation. Cutting and deleting update the shared segment list, selection and wave data,
 * and notify the cut and delete listeners. setAudioBean must come before non-empty wave data is
 * set or added, because calculateTotalTime reads the audio file's duration from it.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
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
import java.util.Iterator;
import java.util.List;

/**
 * 音频剪辑 波形
 */
public class WaveformView extends View {
    /**
     * 每一次步进的时间
     */
    public static final int SINGLE_STEP_TIME = 100;

    /**
     * 波形绘制画笔
     */
    private Paint mWavePaint;

    /**
     * 波形图片的宽度 像素
     */
    private int mWaveLineWidth;

    /**
     * 波形间距
     */
    private int mWaveLineSpace;

    /**
     * 中竖线画笔
     */
    private Paint mVerticalLinePaint;

    /**
     * 剪辑中间的标识
     */
    private Paint mMarkLinePaint;

    /**
     * View宽度
     */
    private float mViewWidth;

    /**
     * View高度
     */
    private float mViewHeight;

    /**
     * 中间竖线的宽度
     */
    private int mVerticalLineWidth;

    /**
     * 中间横线画笔
     */
    private Paint mHorizontalLinePaint;

    /**
     * 中间横线的宽度
     */
    private int mHorizontalLineWidth;

    /**
     * 手势操作
     */
    private GestureDetectorCompat mGestureDetectorCompat;

    /**
     * 滑动
     */
    private OverScroller mOverScroller;

    /**
     * 滑动监听
     */
    private WaveformOnScrollerListener mScrollerListener;

    /**
     * 当前音频的时间与位置信息
     */
    private AudioLocationInfo mCurrentLocation;

    /**
     * 剪辑监听
     */
    private WaveformCutListener mWaveformCutListener;

    /**
     * 删除监听
     */
    private WaveformDeleteListener mWaveformDeleteListener;

    /**
     * 当前选择的音频
     */
    private HAEAsset mSelectCutAudioInfo;

    /**
     * 音频波形数据
     */
    private List<HAEAudioVolumeObject> mWaveData;

    /**
     * 音频时间与音频数据的间隔
     */
    private long mInterval = 10;

    /**
     * 总时间(ms)
     */
    private float mTotalTime;

    /**
     * 音频总共像素宽度
     */
    private float mTotalPXWidth;

    /**
     * 时间轴文字画笔
     */
    private Paint mTimeTextPaint;

    /**
     * 时间轴刻度线画笔
     */
    private Paint mTimeLinePaint;

    /**
     * 时间轴刻度线的高度
     */
    private int mTimeLineHeight;

    /**
     * 时间刻度线文字距离刻度线的间隔
     */
    private int mTimeTextTopMargin;

    /**
     * 时间文字距离波形区域的间隔
     */
    private int mTimeTextBottomMargin;

    /**
     * 时间文字的高度
     */
    private int mTimeTextHeight;

    /**
     * 时间文字的顶部和底部的位置
     */
    private Paint.FontMetrics metrics;

    /**
     * When true, onDraw also draws a boundary line for the segments in mAudioSegmentList; the
     * setter does not invalidate, so it takes effect on the next redraw.
     */
    private boolean mDrawMark = false;

    /**
     * Holds the file path whose duration calculateTotalTime reads; it must be set before wave data
     * arrives.
     */
    private AudioBean mAudioBean;

    /**
     * 剪辑/合成集合
     */
    private List<HAEAsset> mAudioSegmentList;

    /**
     * Every constructor ends in initView, the one- and two-argument ones through this
     * three-argument constructor.
     */
    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets pixel sizes and paints once; the time-ruler band used in drawing is the sum of
     * mTimeLineHeight, mTimeTextHeight and the two text margins.
     */
    private void initView() {
        /**
         * 波形的基础数据
         */
        mWaveLineWidth = DensityUtil.dip2px(AppApplication.getInstance(), 1);
        // The gap is a raw pixel, not converted from dp, so each sample advances by one dp of bar
        // plus one pixel; calculateDistance and calculateTime both depend on this sum.
        mWaveLineSpace = 1;
        //中间竖线和横线宽度
        mVerticalLineWidth = mWaveLineWidth;
        mHorizontalLineWidth = mWaveLineWidth;

        mTimeLineHeight = DensityUtil.dip2px(AppApplication.getInstance(), 8);
        mTimeTextTopMargin = DensityUtil.dip2px(AppApplication.getInstance(), 3);
        mTimeTextBottomMargin = DensityUtil.dip2px(AppApplication.getInstance(), 8);
        /**
         * 画笔设置
         */
        mVerticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVerticalLinePaint.setColor(getResources().getColor(R.color.white));
        mVerticalLinePaint.setStrokeWidth(mVerticalLineWidth);

        mHorizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHorizontalLinePaint.setColor(getResources().getColor(R.color.color_38Ffd9));
        mHorizontalLinePaint.setStrokeWidth(mHorizontalLineWidth);

        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(getResources().getColor(R.color.color_27FCB5));
        mWavePaint.setStrokeWidth(mWaveLineWidth);

        mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextPaint.setColor(getResources().getColor(R.color.crowdfund_info_grey_color));
        mTimeTextPaint.setTextAlign(Paint.Align.CENTER);
        mTimeTextPaint.setTextSize(DensityUtil.sp2px(getContext(), 10));
        // Font metrics are kept so drawTimeLine can turn the label's vertical centre into a
        // baseline.
        metrics = mTimeTextPaint.getFontMetrics();
        Rect mTimeTextRect = new Rect();
        mTimeTextPaint.getTextBounds("00:00", 0, 4, mTimeTextRect);
        // Only the sample text's height is kept; it decides how far down the waveform area starts.
        mTimeTextHeight = mTimeTextRect.height();

        mTimeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeLinePaint.setColor(getResources().getColor(R.color.crowdfund_info_grey_color));
        mTimeLinePaint.setStrokeWidth(mVerticalLineWidth);

        mMarkLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkLinePaint.setColor(getResources().getColor(R.color.white));
        mMarkLinePaint.setStrokeWidth(mVerticalLineWidth);
        /**
         * 手势操作
         */
        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new SimpleOnGestureListenerImpl());
        // The scroller only drives flings; computeScroll reads its position on each frame.
        mOverScroller = new OverScroller(getContext());
    }

    /**
     * 设置音频信息
     */
    public void setAudioBean(AudioBean audioBean) {
        mAudioBean = audioBean;
    }


    /**
     * 设置滑动监听
     */
    public void setWaveformOnScrollerListener(WaveformOnScrollerListener listener) {
        mScrollerListener = listener;
    }

    /**
     * 添加剪辑监听
     *
     * @param listener
     */
    public void setWaveformCutListener(WaveformCutListener listener) {
        mWaveformCutListener = listener;
    }

    /**
     * 添加删除监听
     *
     * @param listener
     */
    public void setWaveformDeleteListener(WaveformDeleteListener listener) {
        mWaveformDeleteListener = listener;
    }

    /**
     * 获取音频波形数据
     *
     * @return
     */
    public List<HAEAudioVolumeObject> getWaveData() {
        return mWaveData;
    }

    /**
     * Replaces the segment list used for marks, tap selection and listener callbacks, then
     * redraws.
     */
    public void setMarks(List<HAEAsset> marks) {
        mAudioSegmentList = marks;
        invalidate();
    }

    public HAEAsset getSelectAudio() {
        return mSelectCutAudioInfo;
    }

    public void setDrawMark(boolean drawMark) {
        mDrawMark = drawMark;
    }

    /**
     * 设置选中的音频
     *
     * @param audio
     */
    public void setSelectCutAudioInfo(HAEAsset audio) {
        mSelectCutAudioInfo = audio;
    }


    /**
     * 获取时间间隔
     *
     * @return
     */
    public long getInterval() {
        return mInterval;
    }

    /**
     * 删除音频
     *
     * @param audio 当前选中的音频
     */
    public void deleteAudio(HAEAsset audio) {
        if (audio == null) {
            return;
        }
        //删除选中的音频的数据
        if (mWaveData != null && !mWaveData.isEmpty()) {
            // Only samples strictly inside the segment are removed, so those exactly at its start
            // and end times stay; with a 10 ms interval, deleting 100 to 200 ms drops the nine
            // samples 110 to 190.
            Iterator<HAEAudioVolumeObject> iterator = mWaveData.iterator();
            while (iterator.hasNext()) {
                HAEAudioVolumeObject temp = iterator.next();
                if (temp.getTime() > audio.getStartTime() && temp.getTime() < audio.getEndTime()) {
                    iterator.remove();
                }
            }
            //重新模拟一份音频波形数据，对数据的时间戳进行调整
            long time = 0L;
            // Timestamps are renumbered 0, mInterval, 2*mInterval and so on, so the remaining
            // samples close the gap and stay in step with calculateDistance.
            for (HAEAudioVolumeObject tempTimeData : mWaveData) {
                tempTimeData.setTime(time);
                time += mInterval;
            }
            //重新更新数据
            mTotalTime -= audio.getDuration();
            // The pixel width follows the shortened total time, and it bounds later scrolling.
            mTotalPXWidth = calculateDistance((long) mTotalTime);
            //如果当前的移动的距离大于波形总长度，将波形移动到最后面
            if (mCurrentLocation.location > mTotalPXWidth && audio.getEndTime() > mCurrentLocation.time) {
                scrollTo((int) mTotalPXWidth, 0);
            }
            //如果删除的音频的结束时间小于当前的时间，将时间往前回溯一个删除的时间
            if (audio.getEndTime() <= mCurrentLocation.time) {
                int offset = -(int) calculateDistance(audio.getDuration());
                if (getScrollX() + offset < 0) {
                    offset = -getScrollX();
                }
                scrollBy(offset, 0);
            }
            //删除数据后选中音频置空
            mSelectCutAudioInfo = null;
            // Listeners are told in this order: the cut listener with the cleared selection, the
            // delete listener with the segment list, the trimmed wave data and the deleted asset,
            // then the scroll listener with the new position.
            onCutCallback();
            onDeleteCallBack(audio);
            onScrollerCallback(getScrollX(), calculateTime(getScrollX()), true);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 剪辑音频
     *
     * @param currentTime  剪辑时间点
     * @param segmentList
     */
    public void cutAudio(long currentTime, List<HAEAsset> segmentList) {
        // The list is stored even when null or empty; the selection becomes the first segment
        // whose end time equals the cut time exactly, the piece just left of the cut, and if none
        // matches the previous selection stays.
        mAudioSegmentList = segmentList;
        if (segmentList != null && !segmentList.isEmpty()) {
            for (HAEAsset audio : segmentList) {
                if (currentTime == audio.getEndTime()) {
                    //找到当前剪辑的音频
                    mSelectCutAudioInfo = audio;
                    break;
                }
            }
        }
        // The cut listener is notified even when no segment matched.
        onCutCallback();
        invalidate();
    }

    private void onCutCallback() {
        if (mWaveformCutListener != null) {
            // mCurrentLocation can still be null here if no wave data has been set yet.
            mWaveformCutListener.onWaveformCut(mAudioSegmentList, mSelectCutAudioInfo, mCurrentLocation);
        }
    }

    private void onDeleteCallBack(HAEAsset audio) {
        if (mWaveformDeleteListener != null) {
            mWaveformDeleteListener.onWaveformDelete(mAudioSegmentList, mWaveData, audio);
        }
    }

    /**
     * 时间跳转到当前位置
     *
     * @param currentLocation
     */
    public void seekTime(long currentLocation) {
        // Times outside 0 to mTotalTime are ignored, with no scroll and no callback.
        if (currentLocation < 0 || currentLocation > mTotalTime) {
            return;
        }
        //找到该时间对应的距离
        float distance = calculateDistance(currentLocation);
        if (distance > mTotalPXWidth) {
            return;
        }
        scrollTo((int) distance, 0);
        // The reported location is the unrounded distance, while scrollTo used its truncated
        // integer.
        onScrollerCallback(distance, currentLocation, false);
        postInvalidateOnAnimation();
    }

    /**
     * 前进一个时间步长
     */
    public void nextStep() {


    }

    /**
     * 后退一个时间步长
     */
    public void previousStep() {


    }

    /**
     * 增加100ms
     */
    public void addOneHundredMs() {
        if (mWaveData == null || mWaveData.isEmpty()) {
            return;
        }
        //找出100MS对应的距离
        float result = calculateDistance(SINGLE_STEP_TIME);
        // At the end of the audio nothing moves, but the current position is reported again.
        if (getScrollX() >= mTotalPXWidth) {
            onScrollerCallback(mTotalPXWidth, mCurrentLocation.time, true);
            return;
        }
        long calculateTime = 0;
        // A step that would pass the end is shortened to land on mTotalPXWidth and reports the
        // full total time; otherwise the time grows by SINGLE_STEP_TIME. For example, with a 4 px
        // step per sample and a 10 ms interval, 100 ms is 40 px.
        if (getScrollX() + result > mTotalPXWidth) {
            result = mTotalPXWidth - getScrollX();
            calculateTime = (long) mTotalTime;
        } else {
            calculateTime = mCurrentLocation.time + SINGLE_STEP_TIME;
        }
        //修改位置
        scrollBy((int) result, 0);
        onScrollerCallback(getScrollX(), calculateTime, true);
        postInvalidateOnAnimation();
    }

    /**
     * 减少100ms
     */
    public void reduceOneHundredMs() {
        if (mWaveData == null || mWaveData.isEmpty()) {
            return;
        }
        //找出100MS对应的距离
        float result = calculateDistance(SINGLE_STEP_TIME);
        // At the start nothing moves; the current time is reported again with location 0.
        if (getScrollX() <= 0) {
            onScrollerCallback(0, mCurrentLocation.time, true);
            return;
        }
        long calculateTime = 0;
        // A step that would go below zero is shortened to the remaining scrollX and reports time
        // 0; otherwise the time drops by SINGLE_STEP_TIME from mCurrentLocation.
        if (getScrollX() - result < 0) {
            result = getScrollX();
            calculateTime = 0;
        } else {
            calculateTime = mCurrentLocation.time - SINGLE_STEP_TIME;
        }
        //修改位置
        scrollBy((int) -result, 0);
        onScrollerCallback(getScrollX(), calculateTime, true);
        postInvalidateOnAnimation();
    }

    /**
     * 初始化波形数据
     */
    public void setWaveData(List<HAEAudioVolumeObject> waveData) {
        // The incoming samples are copied into this view's own list, so waveData must not be null;
        // later edits such as deleteAudio change that list.
        if (mWaveData == null) {
            mWaveData = new ArrayList<>();
        }
        mWaveData.clear();
        mWaveData.addAll(waveData);
        // The interval comes from the first two timestamps; with fewer than two samples the
        // previous interval, initially 10, stays in use.
        if (mWaveData != null && mWaveData.size() >= 2) {
            mInterval = mWaveData.get(1).getTime() - mWaveData.get(0).getTime();
        }
        // Reads the duration through mAudioBean and resets mCurrentLocation to the current scroll
        // offset.
        calculateTotalTime();
        invalidate();
    }

    /**
     * Sets the time line's length, as undoing a delete gives it back.
     */
    public void setTotalTime(float totalTime) {
        mTotalTime = totalTime;
        mTotalPXWidth = calculateDistance((long) mTotalTime);
        invalidate();
    }

    /**
     * Appends samples for data that arrives in parts; a null or empty batch still recomputes the
     * interval and total time from what is already held.
     */
    public void addWaveDate(List<HAEAudioVolumeObject> waveData) {
        if (waveData != null && !waveData.isEmpty()) {
            if (mWaveData == null) {
                mWaveData = new ArrayList<>();
            }
            mWaveData.addAll(waveData);
        }
        if (mWaveData != null && mWaveData.size() >= 2) {
            mInterval = mWaveData.get(1).getTime() - mWaveData.get(0).getTime();
        }
        LogerUtils.d("波形数据共===============================" + (mWaveData == null ? 0 : mWaveData.size()) + "条");
        calculateTotalTime();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drawing puts time zero at half the width, so the width decides where the waveform and
        // ruler start.
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is kept from intercepting from touch down until the finger lifts or the
        // gesture is cancelled, so horizontal drags stay with this view.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewParent viewParent = getParent();
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event goes to the gesture detector, and its result is returned as this view's
        // answer.
        return mGestureDetectorCompat.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order sets the layering: background, waveform with ruler, centre lines, then
        // marks on top.
        canvas.drawColor(getResources().getColor(R.color.color_0f1426));
        drawWaveLine(canvas);
        drawCenterLine(canvas);
        if (mDrawMark) {
            drawMark(canvas);
        }
    }

    /**
     * 画中间剪辑标识
     */
    private void drawMark(Canvas canvas) {
        if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) {
            return;
        }
        for (HAEAsset audio : mAudioSegmentList) {
            // Segments starting at time 0 get no mark; each other segment gets a full-height line
            // at half the view width plus its start's distance, in scrolled content coordinates.
            if (audio == null || audio.getStartTime() == 0) {
                continue;
            }
            //该断音频根据开始时间确定位置
            float start = calculateDistance(audio.getStartTime());
            //画剪辑标识线
            canvas.drawLine(start + mViewWidth / 2, 0f, start + mViewWidth / 2, mViewHeight, mMarkLinePaint);
        }
    }

    /**
     * 滑动监听
     *
     * @param location
     * @param time
     */
    private void onScrollerCallback(float location, long time, boolean isLeftMove) {
        // mCurrentLocation is only created and updated when a scroll listener is set; without one,
        // the location read by deleteAudio and the step methods keeps the value from
        // calculateTotalTime.
        if (mScrollerListener != null) {
            if (mCurrentLocation == null) {
                mCurrentLocation = new AudioLocationInfo();
            }
            mCurrentLocation.location = location;
            mCurrentLocation.time = time;
            mScrollerListener.onScroll(location, time, isLeftMove);
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; each frame of a fling moves to the scroller's
        // position, reports it and schedules another frame until the scroller finishes.
        if (mOverScroller.isFinished()) {
            return;
        }
        if (mOverScroller.computeScrollOffset()) {
            long location = mOverScroller.getCurrX();
            LogerUtils.d("current x=====================" + location + ", time=============" + calculateTime(location));
            scrollTo((int) location, 0);
            onScrollerCallback(location, calculateTime(location), true);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 画波形数据
     *
     * @param canvas
     */
    private void drawWaveLine(Canvas canvas) {
        if (mWaveData == null) {
            return;
        }
        //第一个波形数据绘制的X坐标,从屏幕中间开始
        float startX = mViewWidth / 2;
        //时间轴的结束幅度
        float timeEnd = mTimeLineHeight + mTimeTextHeight + mTimeTextTopMargin + mTimeTextBottomMargin;
        //中间波形图可以活动的高度
        float waveHeight = (mViewHeight - timeEnd);
        //中间波形图的中心位置
        float centerHeight = timeEnd + waveHeight / 2;
        // Each sample becomes a bar centred on the waveform area with half-length waveHeight *
        // volume / maxValue / 2, so a full-scale sample fills the area; 200 px of height and a
        // volume at half the maximum give a 100 px bar.
        for (HAEAudioVolumeObject temp : mWaveData) {
            float lineHalf = waveHeight * temp.getVolume() / temp.getMaxValue() / 2;
            canvas.drawLine(startX, centerHeight - lineHalf, startX, centerHeight + lineHalf, mWavePaint);
            //增加间隔
            startX += mWaveLineWidth + mWaveLineSpace;
        }
        //画时间线
        drawTimeLine(canvas);

    }

    private int getTimeTextInterval() {
        int result = 0;
        // Label spacing grows with the total length: one label per second up to 5 s, then 2, 3, 4
        // and 5 s steps up to 25 s, 10 s up to 50 s, and 20 s beyond; 12 s gives 3000 ms. Zero or
        // negative length gives 0.
        if (mTotalTime <= 0) {
            result = 0;
        } else if (mTotalTime <= 5000) {
            result = 1000;
        } else if (mTotalTime > 5000 && mTotalTime <= 10000) {
            result = 2000;
        } else if (mTotalTime > 10000 && mTotalTime <= 15000) {
            result = 3000;
        } else if (mTotalTime > 15000 && mTotalTime <= 20000) {
            result = 4000;
        } else if (mTotalTime > 20000 && mTotalTime <= 25000) {
            result = 5000;
        } else if (mTotalTime > 25000 && mTotalTime <= 50000) {
            result = 10000;
        } else {
            result = 20000;
        }
        return result;
    }

    /**
     * 画时间线
     *
     * @param canvas
     */
    private void drawTimeLine(Canvas canvas) {
        if (mWaveData == null || mWaveData.isEmpty()) {
            return;
        }
        //时间轴恒定时间
        int interval = getTimeTextInterval();
        //找到间隔时间对象的像素
        int pxInterval = (int) calculateDistance(interval);
        //判断一个间隔中显示的刻度个数
        int countInterval = DensityUtil.dip2px(AppApplication.getInstance(), 30);
        // Minor ticks split each major step: a step at most two 30 dp units wide is halved, a
        // wider one is cut into as many parts as whole units fit; 400 px with 90 px units gives 4
        // parts and 3 minor ticks.
        int finalCountInterval = 2;
        if (pxInterval <= countInterval * 2) {
            finalCountInterval = 2;
        } else {
            finalCountInterval = (int) (pxInterval / countInterval);
        }
        float tempInterval = (float) pxInterval / finalCountInterval;

        float startTimeX = mViewWidth / 2;
        // Ticks run from time zero at half the width to the audio's end; with zero total width
        // start equals end, so the loop never runs with a zero step.
        float endTimeX = mTotalPXWidth + mViewWidth / 2;
        //每一行动态画时间文字和时间线，并且每一个刻度中间补充几个小线
        long timeValue = 0l;
        for (float tempX = startTimeX; tempX < endTimeX; tempX += pxInterval) {
            //划线
            canvas.drawLine(tempX, 0, tempX, mTimeLineHeight, mTimeLinePaint);
            //写文字
            int baseline = (int) (mTimeLineHeight + (mTimeTextHeight / 2) + (metrics.bottom - metrics.top) / 2 - metrics.bottom) + mTimeTextTopMargin;
            canvas.drawText(DurationUtils.formatTimeWithCeil(timeValue), tempX, baseline, mTimeTextPaint);
            //补充划线
            if (tempX < endTimeX) {
                float tempLineX = tempX;
                for (int i = 0; i < finalCountInterval - 1; i++) {
                    tempLineX += tempInterval;
                    // Minor ticks are half the tick height and stop before the audio's end.
                    if (tempLineX < endTimeX) {
                        canvas.drawLine(tempLineX, 0, tempLineX, mTimeLineHeight / 2, mTimeLinePaint);
                    }
                }
            }
            //增加时间
            timeValue += interval;
        }

    }

    /**
     * 画中间横线和竖线
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        //时间轴的结束幅度
        float timeEnd = mTimeLineHeight + mTimeTextHeight + mTimeTextTopMargin + mTimeTextBottomMargin;
        //中间波形图可以活动的高度
        float waveHeight = (mViewHeight - timeEnd);
        //中间波形图的中心位置
        float centerHeight = timeEnd + waveHeight / 2;
        // The horizontal centre line spans the audio's full width in content coordinates, so it
        // scrolls with the waveform.
        canvas.drawLine(mViewWidth / 2, centerHeight, mViewWidth / 2 + mTotalPXWidth, centerHeight, mHorizontalLinePaint);//横线
        //中间竖线
        int dip2px = DensityUtil.dip2px(AppApplication.getInstance(), 3);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dip2px, dip2px}, 0);
        mVerticalLinePaint.setPathEffect(dashPathEffect);
        // 通过路径画虚线
        Path path = new Path();
        // Adding scrollX keeps the dashed playhead at the screen centre while the content scrolls;
        // the content point under it is scrollX pixels from time zero.
        path.moveTo(mViewWidth / 2 + getScrollX(), 0);
        path.lineTo(mViewWidth / 2 + getScrollX(), mViewHeight);
        // Stroke style is needed because filling an open single-line path would draw nothing.
        mVerticalLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mVerticalLinePaint);//竖线
    }

    class SimpleOnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching stops a running fling; returning true lets the detector keep receiving the
            // rest of the gesture, since onTouchEvent returns this result for the down event.
            mOverScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mAudioSegmentList == null || mAudioSegmentList.isEmpty()) {
                return false;
            }

            float currentX = e.getX();
            float currentY = e.getY();
            if (currentY < 0 || currentY > mViewHeight) {
                return false;
            }
            boolean selectResult = false;
            for (HAEAsset tempAudio : mAudioSegmentList) {
                // Segment bounds are turned into content x, and the tap into content x by adding
                // scrollX; the first segment strictly containing the tap is selected, so a tap
                // exactly on a boundary selects nothing.
                float tempStart = mViewWidth / 2 + calculateDistance(tempAudio.getStartTime());
                float tempEnd = mViewWidth / 2 + calculateDistance(tempAudio.getEndTime());
                if (getScrollX() + currentX > tempStart && getScrollX() + currentX < tempEnd) {
                    mSelectCutAudioInfo = tempAudio;
                    selectResult = true;
                    invalidate();
                    break;
                }
            }
            return selectResult;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mWaveData == null || mWaveData.size() <= 0) {
                return false;
            }
            /**
             * 往左滑动，可查看未来的内容
             * 往右滑动，可查看过去的内容
             */
            if (distanceX < 0) {//右滑动，向前移动
                // distanceX is the previous minus the current finger x, so a negative value is a
                // drag to the right and moves back in time; scrolling is clamped to 0 here and to
                // mTotalPXWidth in the other branch, and at a bound the gesture is not consumed.
                if (getScrollX() > 0) {
                    if (getScrollX() + distanceX < 0) {
                        distanceX = -getScrollX();
                    }
                    scrollBy((int) distanceX, 0);
                    onScrollerCallback(getScrollX(), calculateTime(getScrollX()), true);
                    postInvalidateOnAnimation();
                    return true;
                }
            } else if (distanceX > 0) {//左滑动，向后移动
                if (getScrollX() < mTotalPXWidth) {
                    if (getScrollX() + distanceX > mTotalPXWidth) {
                        distanceX = mTotalPXWidth - getScrollX();
                    }
                    scrollBy((int) distanceX, 0);
                    onScrollerCallback(getScrollX(), calculateTime(getScrollX()), true);
                    postInvalidateOnAnimation();
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a finger moving left has negative velocity but must
            // increase scrollX; the fling is bounded to 0 through mTotalPXWidth and then advanced
            // by computeScroll.
            mOverScroller.fling(getScrollX(), 0, -(int) velocityX, 0, 0, (int) mTotalPXWidth, 0, 0);
            postInvalidateOnAnimation();
            return true;
        }
    }

    /**
     * 通过需要滑动的像素计算时间
     */
    private long calculateTime(float pxWidth) {
        // Inverse of calculateDistance: pixels divided by the per-sample step give a sample count,
        // times mInterval gives milliseconds, truncated; with a 4 px step and a 10 ms interval, 40
        // px is 100 ms.
        return (long) (pxWidth / (mWaveLineSpace + mWaveLineWidth) * mInterval);
    }

    /**
     * 通过音频时间换算出对应的距离
     *
     * @param time
     * @return
     */
    private float calculateDistance(float time) {
        // Time divided by mInterval gives a sample count, times bar width plus gap gives pixels;
        // the division is in float, so partial samples give fractional pixels, and mInterval must
        // be non-zero.
        return (time / mInterval) * (mWaveLineSpace + mWaveLineWidth);
    }

    /**
     * 计算音频时间
     */
    private void calculateTotalTime() {
        // Nothing is recomputed for empty data; otherwise the duration read from the audio file,
        // divided by 1000, becomes mTotalTime rather than a length derived from the samples, so
        // mAudioBean must be set first.
        if (mWaveData == null || mWaveData.isEmpty()) {
            return;
        }
        //通过音频文件获取音频总时间
        mTotalTime = AudioUtils.getDurationTime(mAudioBean.filePath) / 1000L;
        mTotalPXWidth = calculateDistance((long) mTotalTime);
        // 与当前滑动位置保持一致
        mCurrentLocation = new AudioLocationInfo(0l, 0);
        mCurrentLocation.location = getScrollX();
        mCurrentLocation.time = calculateTime(getScrollX());
    }

    /**
     * 释放资源
     */
    public void release() {
        LogerUtils.d( "WaveformView===============================release");
        // After release, drawWaveLine draws no waveform and the step methods return early until
        // new data is set; setWaveData and addWaveDate recreate the list.
        if (mWaveData != null) {
            mWaveData.clear();
            mWaveData = null;
        }
        if (mAudioSegmentList != null) {
            mAudioSegmentList = null;
        }
    }
}
