/*
 * Shows a teleprompter as an overlay window above other apps: it scrolls the loaded lines at a
 * chosen speed and can shrink to a round, draggable icon. showFloatWindow builds the panel window,
 * and initView wires its buttons, drag bars and resize handle to one shared LayoutParams, so every
 * touch handler edits the same params and pushes them with updateViewLayout. Pressing play runs an
 * optional countdown, then startScroll posts a Runnable that nudges the NestedScrollView by
 * scrollSpeedPxPerInterval every scrollIntervalMillis until it reaches the bottom or the text area
 * is tapped. Speed, text size and countdown come from shared preferences and the settings view,
 * and new lines arrive from the selection view or from SelectMyLines events on RxBus. A null
 * floatingView or floatIcon marks that window as not currently added.
 */
package com.tools.audioeditor.teleprompter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.event.SelectMyLines;
import com.tools.audioeditor.ui.widget.RoundImageView;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;

/**
 * 悬浮窗提词器
 */
public class FloatTeleprompter {

    /**
     * Used to inflate both windows, get the WindowManager, read preferences and convert dp to
     * pixels.
     */
    private final Context mContext;
    /**
     * Set on the first call to showFloatWindow or showFloatIcon, whichever runs first, and reused
     * after that.
     */
    private WindowManager windowManager;
    /**
     * Null whenever the panel is not added to the window manager; showFloatWindow uses this as its
     * guard against adding a second panel.
     */
    private View floatingView;
    private View topSpace, bottomSpace;
    /**
     * Both dialog views are created again on every initView, so a rotate also replaces them.
     */
    private FloatSettingView settingView;
    private SelectLinesView mSelectLinesView;

    /**
     * While null, the play button stays hidden and its click does nothing, so no scroll can start
     * without text.
     */
    private MyLinesBean myLinesBean;
    private TextView mTextView, mCountdown;
    private NestedScrollView mScrollView;
    private ImageView mPlay, mAdjustSize;
    private LinearLayout mTopControlLayout, mBottomControlLayout;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, and the
     * scroll Runnable runs on that thread.
     */
    private final Handler scrollHandler = new Handler();
    /**
     * The single pending scroll loop, or null when idle; keeping one reference lets stopScroll
     * remove exactly that callback.
     */
    private Runnable scrollRunnable;
    /**
     * Becomes true only inside the Runnable's first run, not when the loop is posted, and
     * stopScroll clears it.
     */
    private boolean isScrolling = false;
    //用户设置的滚动速度等级
    private int userSpeedLevel = 10, scrollSpeedPxPerInterval, scrollIntervalMillis;
    //倒计时时间
    private int countdown = 3, time = countdown;
    //悬浮窗移动开始时的窗口位置
    private float floatViewDownX = 0, floatViewDownY = 0;
    //悬浮窗移动开始时的触摸位置
    private float floatViewMoveX = 0, floatViewMoveY = 0;
    //最小化时圆形悬浮图标的开始触摸位置
    private float floatIconDownX = 0, floatIconDownY = 0;
    //最小化时圆形悬浮图标按下时的位置
    private float floatIconX = 0, floatIconY = 0;
    //最小化时圆形悬浮图标的悬浮控件View
    private View floatIcon;
    //屏幕宽度、高度
    private int screenWidth = 0, screenHeight = 0;
    //悬浮窗的最大宽度
    private int floatingViewMaxWidth = 0;
    //悬浮窗的最小宽度
    private int floatingViewMinWidth = 0;
    //悬浮窗的最大高度
    private int floatingViewMaxHeight = 0;
    //悬浮窗的最小高度
    private int floatingViewMinHeight = 0;
    //横屏
    private boolean isLandscape = false;

    /**
     * @param myLinesBean 点击悬浮按钮后默认显示的台词
     */
    public FloatTeleprompter(Context context, MyLinesBean myLinesBean) {
        this.mContext = context;
        this.myLinesBean = myLinesBean;
        // Registration lets selectResult receive SelectMyLines events; release undoes it.
        RxBus.getDefault().register(this);
    }

    public void setLinesBean(MyLinesBean myLinesBean) {
        this.myLinesBean = myLinesBean;
        // Before the panel exists the bean is only stored, and initView shows it later.
        if (mTextView != null) {
            mTextView.setText(myLinesBean.lineContents);
            // Jumps back to the top over 500 ms so new text is read from its start.
            mScrollView.smoothScrollTo(0, 0, 500);
        }
    }

    public void showFloatWindow() {
        if (floatingView != null) {
            return;
        }
        // Sizes are measured again on each show, so the limits below follow the current screen.
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);
        // In landscape the measured width and height swap roles. For example, with a 1080 by 2400
        // screen the panel may be 800 to 2400 px wide and 200 dp to 1080 px tall, against 540 to
        // 1080 px wide and 200 dp to 2400 px tall in portrait.
        if (isLandscape) {
            floatingViewMaxWidth = screenHeight;
            floatingViewMinWidth = screenHeight / 3;
            floatingViewMaxHeight = screenWidth;
            floatingViewMinHeight = DensityUtil.dip2px(mContext, 200);
        } else {
            floatingViewMaxWidth = screenWidth;
            floatingViewMinWidth = screenWidth / 2;
            floatingViewMaxHeight = screenHeight;
            floatingViewMinHeight = DensityUtil.dip2px(mContext, 200);
        }
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        floatingView = inflater.inflate(R.layout.layout_float_teleprompter, null);
        floatingView.setBackgroundResource(R.drawable.shape_float_teleprompter_bg);

        WindowManager.LayoutParams params;
        // Divides before multiplying, so a 2400 px screen gives 480 * 2 = 960 px. The window
        // starts full width at this height.
        int windowHeight = (ScreenUtils.getScreenHeight(mContext) / 5) * 2;
        // From Android O an app overlay has to use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app behind while touches inside the panel
        // still arrive here, and LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        params = new WindowManager.LayoutParams(screenWidth, windowHeight, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        // Stops the display from sleeping while the panel is shown and text is being read.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // With START|TOP gravity, params.x and params.y are offsets from the top-left corner,
        // which the drag and resize code relies on.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        params.y = 200;
        windowManager.addView(floatingView, params);
        // The same params object is handed on, so later drags and resizes change the live layout
        // of this window.
        initView(floatingView, params);
    }

    private void rotate(WindowManager.LayoutParams params) {
        // Rebuilds the panel from scratch with the limits swapped. Its position and size reset to
        // the defaults in showFloatWindow because fresh LayoutParams are built there.
        isLandscape = !isLandscape;
        windowManager.removeView(floatingView);
        // Must be cleared before showFloatWindow, whose null check would otherwise return without
        // building anything.
        floatingView = null;
        showFloatWindow();
    }

    private void dragFloatView(View containItem, WindowManager.LayoutParams params) {
        containItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the window origin and the finger position at touch-down; each
                        // later move adds the finger's offset to that origin.
                        floatViewDownX = params.x;
                        floatViewDownY = params.y;
                        floatViewMoveX = event.getRawX();
                        floatViewMoveY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a window at x 100 touched at raw x 300 and moved to 350
                        // lands at 150.
                        float x = floatViewDownX + event.getRawX() - floatViewMoveX;
                        float y = floatViewDownY + event.getRawY() - floatViewMoveY;
                        // Keeps the whole window on screen; max is applied last, so a window wider
                        // than the screen is pinned to 0.
                        params.x = Math.max(0, (int) Math.min(x, screenWidth - floatingView.getWidth()));
                        params.y = Math.max(0, (int) Math.min(y, screenHeight - floatingView.getHeight()));
                        windowManager.updateViewLayout(floatingView, params);
                        return true;
                }
                // Other actions, such as ACTION_UP, are not consumed.
                return false;
            }
        });
    }

    private void initView(View floatingView, WindowManager.LayoutParams params) {
        settingView = new FloatSettingView(mContext);
        mSelectLinesView = new SelectLinesView(mContext);
        mScrollView = floatingView.findViewById(R.id.scrollView);
        mTextView = floatingView.findViewById(R.id.text);
        mPlay = floatingView.findViewById(R.id.play);
        mCountdown = floatingView.findViewById(R.id.countdown);
        mTopControlLayout = floatingView.findViewById(R.id.topControlLayout);
        mBottomControlLayout = floatingView.findViewById(R.id.bottomControlLayout);

        mPlay.setOnClickListener(v -> {
            // While scrolling, play does nothing; the scroll stops only through myLinesClick or on
            // reaching the bottom.
            if (myLinesBean == null || isScrolling) {
                return;
            }
            //倒计时如果为0就直接开始或停止，不用走倒计时定时器
            if (countdown == 0) {
                startOrStopScroll();
            } else {
                startCountdown();
            }
        });

        topSpace = floatingView.findViewById(R.id.topSpace);
        // Both empty strips around the text stop a running scroll, like a tap on the text itself.
        topSpace.setOnClickListener(v -> myLinesClick());

        bottomSpace = floatingView.findViewById(R.id.bottomSpace);
        bottomSpace.setOnClickListener(v -> myLinesClick());

        // A null bean leaves the play button as the layout defines it until selectResult supplies
        // text.
        if (myLinesBean != null) {
            mTextView.setText(myLinesBean.lineContents);
            mPlay.setVisibility(View.VISIBLE);
        }
        mTextView.setOnClickListener(v -> myLinesClick());

        floatingView.findViewById(R.id.toTop).setOnClickListener(v -> mScrollView.smoothScrollTo(0, 0, 500));

        floatingView.findViewById(R.id.rotate).setOnClickListener(v -> rotate(params));

        // Removes whichever of the panel and icon is present, so close works from either state.
        floatingView.findViewById(R.id.close).setOnClickListener(v -> {
            if (this.floatingView != null) {
                windowManager.removeView(this.floatingView);
                this.floatingView = null;
            }
            if (floatIcon != null) {
                windowManager.removeView(floatIcon);
                floatIcon = null;
            }
        });

        // Swaps the panel for the round icon; a tap on the icon rebuilds the panel through
        // showFloatWindow.
        floatingView.findViewById(R.id.invisible).setOnClickListener(v -> inVisibleFloatView());

        floatingView.findViewById(R.id.setting).setOnClickListener(v -> showSettingDialog());

        floatingView.findViewById(R.id.reload).setOnClickListener(v -> showSelectDialog());

        // Must run before calculateSpeed, which turns the stored speed level loaded here into
        // pixels and an interval.
        setTeleprompterParameter();
        calculateSpeed();

        // Both bars drag the same window and share the floatViewDown and floatViewMove fields, so
        // only one drag can be tracked at a time.
        dragFloatView(mTopControlLayout, params);
        dragFloatView(mBottomControlLayout, params);
        // Drags the handle to resize from the top-left corner, which stays fixed while width and
        // height follow the finger.
        floatingView.findViewById(R.id.adjustSize).setOnTouchListener(new View.OnTouchListener() {
            private float startX = 0;
            private float startY = 0;
            private int startWidth;
            private int startHeight;
            private boolean isResizing = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isResizing = true;
                        startX = event.getRawX();
                        startY = event.getRawY();
                        startWidth = params.width;
                        startHeight = params.height;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Ignores moves that arrive without a matching ACTION_DOWN.
                        if (isResizing) {
                            float dx = event.getRawX() - startX;
                            float dy = event.getRawY() - startY;
                            int newWidth = (int) (startWidth + dx);
                            int newHeight = (int) (startHeight + dy);
                            LogerUtils.d("newWidth===" + newWidth + ", newHeight===" + newHeight + ", startWidth===" + startWidth + ", startHeight====" + startHeight);
                            // Clamps to the limits set in showFloatWindow. For example, in
                            // portrait on a 1080 px screen, a start width of 1080 dragged by -700
                            // gives 380, raised to the 540 minimum.
                            newWidth = Math.max(floatingViewMinWidth, Math.min(newWidth, floatingViewMaxWidth));
                            newHeight = Math.max(floatingViewMinHeight, Math.min(newHeight, floatingViewMaxHeight));
                            params.width = newWidth;
                            params.height = newHeight;
                            // Uses the field rather than the parameter, so the update always
                            // targets the panel that is currently added.
                            windowManager.updateViewLayout(FloatTeleprompter.this.floatingView, params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isResizing = false;
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 点击台词区域结束滚动
     */
    private void myLinesClick() {
        if (myLinesBean == null) {
            return;
        }
        // A tap while idle is ignored, so the text can be tapped freely when no scroll is running.
        if (isScrolling) {
            stopScroll();
        }
    }

    private void startOrStopScroll() {
        if (!isScrolling) {
            // startScroll calls stopScroll, which shows the controls again, so hiding them has to
            // come after that call.
            startScroll();
            mPlay.setVisibility(View.GONE);
            mTopControlLayout.setVisibility(View.GONE);
            mBottomControlLayout.setVisibility(View.GONE);
        } else {
            stopScroll();
            mPlay.setVisibility(View.VISIBLE);
            mTopControlLayout.setVisibility(View.VISIBLE);
            mBottomControlLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown() {
        mPlay.setVisibility(View.GONE);
        mTopControlLayout.setVisibility(View.GONE);
        mBottomControlLayout.setVisibility(View.GONE);

        // Reset on each start, because the tick handler counts this shared field down to zero.
        time = countdown;
        mCountdown.setVisibility(View.VISIBLE);
        // One extra second so the tick that finds time at 0 arrives before the timer ends. With
        // countdown 3 the timer runs 4000 ms and ticks at about 0, 1, 2 and 3 s, showing 3, 2, 1
        // and then starting the scroll; that last tick cancels the timer, and onFinish starts the
        // scroll if that tick never arrived.
        long totalTime = (time + 1) * 1000L;
        new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick shows the current number and then decrements it, so the display reads
                // countdown, countdown - 1 and so on down to 1.
                if (time > 0) {
                    showCountdownNumberWithAnimation(time);
                    time--;
                } else {
                    mCountdown.setVisibility(View.GONE);
                    // Cancelling here keeps onFinish from firing, so the scroll is not started
                    // twice.
                    cancel();
                    startOrStopScroll();
                }
            }

            @Override
            public void onFinish() {
                // The view is still visible only if the zero tick never ran, which makes this the
                // fallback start.
                if (mCountdown.getVisibility() == View.VISIBLE) {
                    mCountdown.setVisibility(View.GONE);
                    startOrStopScroll();
                }
            }
        }.start();
    }

    /**
     * 显示倒计时数字，并添加缩小和渐隐动画效果
     */
    private void showCountdownNumberWithAnimation(int countdown) {
        // The previous number's animation left the view at 0.3 scale and fully transparent, so
        // both are reset before the next digit.
        mCountdown.setScaleX(1f);
        mCountdown.setScaleY(1f);
        mCountdown.setAlpha(1f);
        mCountdown.setText(String.valueOf(countdown));

        // 尺寸缩小动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCountdown, "scaleX", 1.0f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCountdown, "scaleY", 1.0f, 0.3f);
        scaleX.setDuration(500);
        scaleY.setDuration(500);

        // 渐隐动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mCountdown, "alpha", 1f, 0f);
        // Scaling takes 500 ms and fading 300 ms after it, so each digit is gone after 800 ms,
        // before the next one-second tick.
        alpha.setStartDelay(500); // 在缩放动画完成后开始渐隐动画
        alpha.setDuration(300);

        scaleX.start();
        scaleY.start();
        alpha.start();
    }

    private void setTeleprompterParameter() {
        if (mContext != null) {
            // Reads the stored speed level, text size and countdown, with 10, 25 and 3 passed as
            // the defaults; the cast expects integer values under these keys.
            userSpeedLevel = (int) SharedPreferencesUtils.get(mContext, "teleprompter_speed", 10);
            int textSize = (int) SharedPreferencesUtils.get(mContext, "teleprompter_text_size", 25);
            countdown = (int) SharedPreferencesUtils.get(mContext, "teleprompter_countdown", 3);
            // TextView.setTextSize with a plain number takes scaled pixels (sp), so a stored 25
            // means 25 sp.
            mTextView.setTextSize(textSize);
        }
    }

    /**
     * 根据用户设置的速度等级确定每次滚动的像素数和时间间隔
     */
    private void calculateSpeed() {
        // Levels 1 to 16 move 1 px while the interval shortens from 80 to 5 ms. Levels 17 to 30
        // keep a 10 ms interval and raise the step from 2 to 15 px. Level 10 gives 1 px per 35 ms,
        // about 29 px/s, and level 25 gives 10 px per 10 ms, about 1000 px/s. A level outside 1 to
        // 30 matches no case and leaves the previous pair unchanged.
        switch (userSpeedLevel) {
            case 1:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 80;
                break;
            case 2:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 75;
                break;
            case 3:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 70;
                break;
            case 4:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 65;
                break;
            case 5:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 60;
                break;
            case 6:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 55;
                break;
            case 7:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 50;
                break;
            case 8:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 45;
                break;
            case 9:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 40;
                break;
            case 10:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 35;
                break;
            case 11:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 30;
                break;
            case 12:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 25;
                break;
            case 13:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 20;
                break;
            case 14:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 15;
                break;
            case 15:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 10;
                break;
            case 16:
                scrollSpeedPxPerInterval = 1;
                scrollIntervalMillis = 5;
                break;
            case 17:
                scrollSpeedPxPerInterval = 2;
                scrollIntervalMillis = 10;
                break;
            case 18:
                scrollSpeedPxPerInterval = 3;
                scrollIntervalMillis = 10;
                break;
            case 19:
                scrollSpeedPxPerInterval = 4;
                scrollIntervalMillis = 10;
                break;
            case 20:
                scrollSpeedPxPerInterval = 5;
                scrollIntervalMillis = 10;
                break;
            case 21:
                scrollSpeedPxPerInterval = 6;
                scrollIntervalMillis = 10;
                break;
            case 22:
                scrollSpeedPxPerInterval = 7;
                scrollIntervalMillis = 10;
                break;
            case 23:
                scrollSpeedPxPerInterval = 8;
                scrollIntervalMillis = 10;
                break;
            case 24:
                scrollSpeedPxPerInterval = 9;
                scrollIntervalMillis = 10;
                break;
            case 25:
                scrollSpeedPxPerInterval = 10;
                scrollIntervalMillis = 10;
                break;
            case 26:
                scrollSpeedPxPerInterval = 11;
                scrollIntervalMillis = 10;
                break;
            case 27:
                scrollSpeedPxPerInterval = 12;
                scrollIntervalMillis = 10;
                break;
            case 28:
                scrollSpeedPxPerInterval = 13;
                scrollIntervalMillis = 10;
                break;
            case 29:
                scrollSpeedPxPerInterval = 14;
                scrollIntervalMillis = 10;
                break;
            case 30:
                scrollSpeedPxPerInterval = 15;
                scrollIntervalMillis = 10;
                break;
        }
        LogerUtils.d("每次滚动的像素数===============" + scrollSpeedPxPerInterval + ", 时间间隔（ms）======="+ scrollIntervalMillis);
    }

    private void inVisibleFloatView() {
        // Removes the panel but keeps its state in fields such as myLinesBean and isLandscape, so
        // reopening from the icon rebuilds it with them.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        showFloatIcon();
    }

    private void showFloatIcon() {
        if (floatIcon != null) {
            return;
        }
        // Guards a call made before any window was shown.
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        floatIcon = inflater.inflate(R.layout.layout_float_icon, null);
        RoundImageView appLogo = floatIcon.findViewById(R.id.appLogo);
        // Rounds the logo with a radius of 70 dp.
        appLogo.setRadius(DensityUtil.dip2px(mContext, 70));

        WindowManager.LayoutParams params;
        int windowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        int windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Unlike the panel, this window has no LAYOUT_NO_LIMITS or KEEP_SCREEN_ON flag.
        params = new WindowManager.LayoutParams(windowWidth, windowHeight, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // screenWidth was measured when the panel was last shown; the icon starts at that x, half
        // way down the screen.
        params.x = screenWidth;
        params.y = ScreenUtils.getScreenHeight(mContext) / 2;
        windowManager.addView(floatIcon, params);

        floatIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        floatIconDownX = event.getRawX();
                        floatIconDownY = event.getRawY();
                        floatIconX = params.x;
                        floatIconY = params.y;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - floatIconDownX;
                        float dy = event.getRawY() - floatIconDownY;
                        // Follows the finger with no bounds; absorbEdge snaps x to an edge on
                        // release.
                        params.x = (int) (floatIconX + dx);
                        params.y = (int) (floatIconY + dy);
                        windowManager.updateViewLayout(floatIcon, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Event time minus down time gives how long the finger was held, whatever
                        // distance it moved.
                        long pressDuration = event.getEventTime() - event.getDownTime();
                        // A press shorter than the system tap timeout counts as a tap and reopens
                        // the panel; a longer press is treated as a drag.
                        if (pressDuration < ViewConfiguration.getTapTimeout()) {
                            showFloatWindow();
                        }
                        // Runs after both taps and drags, so the icon always ends at a side edge.
                        absorbEdge();
                        return false;
                }
                return false;
            }

            private void absorbEdge() {
                int targetX;
                // Picks the nearer side by the icon's centre. For example, on a 1080 px screen an
                // icon 140 px wide at x 400 has its centre at 470, which is at most 540, so it
                // snaps to 0.
                if (params.x + floatIcon.getWidth() / 2 <= screenWidth / 2) {
                    targetX = 0;
                } else {
                    targetX = screenWidth - floatIcon.getWidth();
                }

                // Animates only x over 300 ms with deceleration, pushing each frame to the window
                // manager; y stays where the drag left it.
                ValueAnimator animator = ValueAnimator.ofInt(params.x, targetX);
                animator.setDuration(300);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(animation -> {
                    params.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(floatIcon, params);
                });
                animator.start();
            }
        });
    }

    private void showSelectDialog() {
        mSelectLinesView.showSelectLinesView();
        // The listener is set again on every open. A selected bean replaces the current text and
        // scrolls to the top, but leaves the play button's visibility as it is.
        mSelectLinesView.setSelectListener(new SelectLinesView.ISelectListener() {
            @Override
            public void onSelected(MyLinesBean bean) {
                myLinesBean = bean;
                mTextView.setText(bean.lineContents);
                mScrollView.smoothScrollTo(0, 0, 500);
            }
        });
    }

    private void showSettingDialog() {
        settingView.showSettingView();
        // A new speed takes effect on the next tick of a running scroll, since the Runnable reads
        // both fields each time.
        settingView.setOnSpeedChangeListener(speedLevel -> {
            userSpeedLevel = speedLevel;
            calculateSpeed();
            LogerUtils.d("userSpeedLevel==================" + userSpeedLevel);
        });
        settingView.setOnTextSizeChange(textSize -> {
            mTextView.setTextSize(textSize);
            LogerUtils.d("textSize==================" + textSize);
        });
        settingView.setOnCountdownChange(time -> {
            // Only stored here; startCountdown reads it on the next play, and a value of 0 skips
            // the timer.
            countdown = time;
            LogerUtils.d("countdown==================" + countdown);
        });
    }

    /**
     * RxBus delivers on the main thread, so this handler can touch the views directly.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void selectResult(SelectMyLines mySelectLine) {
        // Only events of type 0 that carry a bean are handled.
        if (mySelectLine != null && mySelectLine.bean != null && mySelectLine.type == 0) {
            myLinesBean = mySelectLine.bean;
            // Before the panel exists the bean is only kept, and initView shows it later.
            if (mTextView != null) {
                mTextView.setText(mySelectLine.bean.lineContents);
                mPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startScroll() {
        // Removes any earlier loop first so two Runnables never scroll at once.
        stopScroll();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Continues while scrollY is short of content height minus viewport height, which
                // is the largest reachable scroll. This needs the scroll view to have a child.
                if (mScrollView.getScrollY() < mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight()) {
                    isScrolling = true;
                    mScrollView.smoothScrollBy(0, scrollSpeedPxPerInterval);
                    // Re-posts itself after the interval read from the fields on each run, so
                    // speed changes apply mid-scroll.
                    scrollHandler.postDelayed(this, scrollIntervalMillis);
                } else {
                    // At the bottom the loop ends and stopScroll shows the controls again, ready
                    // for another play.
                    stopScroll();
                    isScrolling = false;
                }
            }
        };
        // Posted rather than run directly, so the first step happens on the handler's next loop.
        scrollHandler.post(scrollRunnable);
    }

    private void stopScroll() {
        if (scrollRunnable != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
        // Restores the controls hidden by startOrStopScroll or startCountdown, so every stop path
        // leaves the panel usable.
        mTopControlLayout.setVisibility(View.VISIBLE);
        mBottomControlLayout.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
        isScrolling = false;
    }

    /**
     * Stops the scroll loop and ends the RxBus registration; the windows are left as they are.
     */
    public void release() {
        // stopScroll sets visibility on the control views, so this expects the panel to have been
        // shown at least once.
        stopScroll();
        RxBus.getDefault().unregister(this);
    }
}
