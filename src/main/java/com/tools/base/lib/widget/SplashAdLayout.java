/*
 * A FrameLayout that lets taps reach its children but takes over a gesture once the finger moves
 * past the touch slop. onInterceptTouchEvent records the down point and starts intercepting when
 * movement on either axis exceeds slop. After that, the remaining events go to onTouchEvent, which
 * delegates to FrameLayout. Both handlers share downX and downY. For one channel, read once at
 * construction, both handlers defer entirely to FrameLayout.
 */
package com.tools.base.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;

public class SplashAdLayout extends FrameLayout {

    //touch事件相关的
    private final int slop;
    /**
     * Down position, written by both handlers on ACTION_DOWN and compared against each later MOVE.
     */
    private float downX;
    private float downY;
    /**
     * True while the current gesture has moved past slop; onInterceptTouchEvent returns this
     * value.
     */
    private boolean mScrolling;
    private String channel;

    public SplashAdLayout(Context context) {
        this(context,null);
    }

    public SplashAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SplashAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Uses the four-argument FrameLayout constructor, available from API 21; the other
     * constructors chain here, so slop and channel are always set.
     */
    public SplashAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        getChannel();
    }

    private void getChannel(){
        channel = ChannelUtils.getChannel();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For that channel the layout behaves as a plain FrameLayout.
        if(TextUtils.equals(channel,"channel_zhihuiyun")) return super.onTouchEvent(event);
        switch (event.getAction()) {
            // Returning true on DOWN keeps the rest of the gesture coming here when no child
            // consumed it.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                LogerUtils.d("onTouchEvent===================================ACTION_DOWN");
                //消耗了
                return true;
            case MotionEvent.ACTION_MOVE:
                LogerUtils.d("onTouchEvent===================================ACTION_MOVE");
                float deltaX = downX - event.getX();
                float deltaY = downY - event.getY();
                // Both MOVE paths end in super.onTouchEvent; the slop check only adds a log line.
                if (Math.abs(deltaX) > slop || Math.abs(deltaY) > slop) {
                    LogerUtils.d("onTouchEvent===================================滑动了屏幕");
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                LogerUtils.d("onTouchEvent===================================ACTION_UP");
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(TextUtils.equals(channel,"channel_zhihuiyun")) return super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            // There is no break: DOWN falls into the MOVE check, where both deltas are zero, so
            // mScrolling stays false and the down itself is never intercepted, which leaves
            // children able to receive taps.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mScrolling = false;
                LogerUtils.d("onInterceptTouchEvent===================================ACTION_DOWN");
                // 继续执行移动判断
            case MotionEvent.ACTION_MOVE:
                LogerUtils.d("onInterceptTouchEvent===================================ACTION_MOVE");
                float deltaX = downX - event.getX();
                float deltaY = downY - event.getY();
                // With a slop of 24 px, a 30 px horizontal move returns true here. The framework
                // then cancels the child's touch and routes later events to onTouchEvent.
                if (Math.abs(deltaX) > slop || Math.abs(deltaY) > slop) {
                    LogerUtils.d("onInterceptTouchEvent===================================滑动了屏幕");
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogerUtils.d("onInterceptTouchEvent===================================ACTION_UP");
                mScrolling = false;
                break;
            // CANCEL leaves mScrolling as it was; the next DOWN resets it.
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return mScrolling;
    }

}
