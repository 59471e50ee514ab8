/*
 * Runs an auto-scrolling teleprompter inside RecorderFragment's view. A script arrives as an RxBus
 * SelectMyLines event of type 0 and is shown in the text view. The start and play buttons reread
 * the saved speed, text size and countdown, turn the speed level into a pixel step and a delay,
 * and may run a countdown. They then start a Handler loop that scrolls the NestedScrollView step
 * by step until it reaches the bottom, and taps on the text or spacers pause it. The constructor
 * registers with RxBus, so release must be called to cancel the timer, stop the loop and
 * unregister.
 */
package com.tools.audioeditor.teleprompter;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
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
import com.tools.audioeditor.ui.activity.SelectMyLinesListActivity;
import com.tools.audioeditor.ui.fragment.RecorderFragment;
import com.tools.audioeditor.ui.widget.TeleprompterSetBottomSheetDialog;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;
import com.tools.base.lib.utils.ToastUtils;

public class RecorderTeleprompter {

    private TextView mTextView;
    private ImageView mStart;
    private ImageView mPlay;
    private LinearLayout mControlLayout;
    private NestedScrollView mScrollView;
    private TextView mCountdown;
    private TextView mAdd;
    private View topSpace;
    private View bottomSpace;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; the scroll loop runs there and touches views.
     */
    private final Handler scrollHandler = new Handler();
    private Runnable scrollRunnable;
    private CountDownTimer countDownTimer;
    /**
     * Set true only by the first run of the scroll loop, not by startScroll itself, so it stays
     * false in the short gap between posting the loop and that first run.
     */
    private boolean isScrolling = false;
    private int scrollSpeedPxPerInterval; // 每次滚动的像素数
    private int scrollIntervalMillis;    // 时间间隔（毫秒）
    private MyLinesBean myLinesBean;
    private int userSpeedLevel = 10;
    private int countdown = 3;
    private final RecorderFragment fragment;

    public RecorderTeleprompter(RecorderFragment activity, View view) {
        this.fragment = activity;
        initView(view);
        RxBus.getDefault().register(this);
    }

    private void initView(View view) {
        mScrollView = view.findViewById(R.id.scrollView);
        mTextView = view.findViewById(R.id.text);
        mStart = view.findViewById(R.id.start);
        mPlay = view.findViewById(R.id.play);
        mAdd = view.findViewById(R.id.add);
        mCountdown = view.findViewById(R.id.countdown);
        mControlLayout = view.findViewById(R.id.controlLayout);
        // Play only starts scrolling; it does nothing while scrolling or before a script is
        // chosen. Settings are reloaded on every press, so values saved in preferences take
        // effect.
        mPlay.setOnClickListener(v -> {
            if (myLinesBean != null && !isScrolling) {
                setTeleprompterParameter();
                calculateSpeed();
                if (countdown == 0) {
                    startOrStopScroll();
                } else {
                    startCountdown();
                }
            }
        });
        view.findViewById(R.id.topSpace).setOnClickListener(v -> myLinesClick());
        view.findViewById(R.id.bottomSpace).setOnClickListener(v -> myLinesClick());
        mTextView.setOnClickListener(v -> myLinesClick());
        // Hands control back to the fragment by setting its isNormal flag and refreshing its tip
        // button.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            fragment.isNormal = true;
            fragment.setTipButton();
        });
        // Start toggles: with a countdown set, it counts down only when idle, and while scrolling
        // it pauses at once without any countdown.
        mStart.setOnClickListener(v -> {
            if (myLinesBean == null) {
                ToastUtils.showShort(fragment.getActivity(), R.string.select_lines_first);
                return;
            }
            setTeleprompterParameter();
            calculateSpeed();
            if (countdown == 0) {
                startOrStopScroll();
            } else {
                if (!isScrolling) {
                    startCountdown();
                } else {
                    startOrStopScroll();
                }
            }
        });
        view.findViewById(R.id.setting).setOnClickListener(v -> showSettingDialog());
        mAdd.setOnClickListener(v -> SelectMyLinesListActivity.start(fragment.getActivity(), 0));
        view.findViewById(R.id.reload).setOnClickListener(v -> SelectMyLinesListActivity.start(fragment.getActivity(), 0));
        // Loaded once at creation so the saved text size shows before any button is pressed.
        setTeleprompterParameter();
        calculateSpeed();
    }

    /**
     * Taps on the text or the spacers only pause; they never resume scrolling.
     */
    private void myLinesClick() {
        if (myLinesBean != null && isScrolling)
            stopScroll();
    }

    /**
     * Starting hides the play button and controls while the loop runs; stopping shows them again
     * and restores the play icon.
     */
    private void startOrStopScroll() {
        if (!isScrolling) {
            startScroll();
            mStart.setImageResource(R.drawable.icon_teleprompter_pause);
            mPlay.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.GONE);
        } else {
            stopScroll();
            mStart.setImageResource(R.drawable.icon_teleprompter_play);
            mPlay.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Working copy of countdown that onTick decrements, so the setting itself stays unchanged for
     * the next start.
     */
    private int time = 3;

    private void startCountdown() {
        mPlay.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        time = countdown;
        mCountdown.setVisibility(View.VISIBLE);
        // One extra second leaves room for a tick after the last number. With countdown 3 that is
        // 4000 ms, giving ticks at about 0, 1000, 2000 and 3000 ms. These show 3, 2 and 1, then
        // start scrolling and cancel the timer; onFinish starts scrolling if that last tick is skipped.
        long totalCountdownMillis = (time + 1) * 1000L; // 总倒计时时长
        // Cancels any earlier timer so two countdowns cannot both start scrolling.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(totalCountdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (time > 0) {
                    showCountdownNumberWithAnimation(time);
                    time--;
                } else {
                    mCountdown.setVisibility(View.GONE);
                    // cancel() here keeps onFinish from running, so scrolling is started only
                    // once.
                    cancel();
                    startOrStopScroll();
                }
            }

            @Override
            public void onFinish() {
                mCountdown.setVisibility(View.GONE);
                startOrStopScroll();
            }
        }.start();
    }

    private void showCountdownNumberWithAnimation(int number) {
        // Resets scale and alpha because the previous number's animation leaves the view shrunk to
        // 0.3 and fully transparent.
        mCountdown.setScaleX(1.0f);
        mCountdown.setScaleY(1.0f);
        mCountdown.setAlpha(1.0f);
        mCountdown.setText(String.valueOf(number));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCountdown, "scaleX", 1.0f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCountdown, "scaleY", 1.0f, 0.3f);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mCountdown, "alpha", 1f, 0f);
        // The number shrinks over 500 ms and then fades from 500 to 800 ms, so it is gone before
        // the next one-second tick.
        alpha.setStartDelay(500);
        alpha.setDuration(300);
        scaleX.start();
        scaleY.start();
        alpha.start();
    }

    private void setTeleprompterParameter() {
        if (fragment.getActivity() != null) {
            // The casts assume the preferences hold Integers; the defaults are speed 10, text size
            // 25 and countdown 3. If the fragment is detached, the previous values stay.
            userSpeedLevel = (int) SharedPreferencesUtils.get(fragment.getActivity(), "teleprompter_speed", 10);
            int textSize = (int) SharedPreferencesUtils.get(fragment.getActivity(), "teleprompter_text_size", 25);
            countdown = (int) SharedPreferencesUtils.get(fragment.getActivity(), "teleprompter_countdown", 3);
            mTextView.setTextSize(textSize);//单位sp
        }
    }

    /**
     * Levels 1–16 map to a 1 px step with a delay of 85 − 5 × level ms, so level 1 is 80 ms and
     * level 16 is 5 ms. Levels 17–30 map to a 10 ms delay with a step of level − 15 px. Level 10
     * gives 1 px per 35 ms, about 29 px/s; level 20 gives 5 px per 10 ms, about 500 px/s. A level
     * outside 1–30 matches no case and keeps the last values, which are zero if none were ever
     * set.
     */
    private void calculateSpeed() {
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
                scrollSpeedPxPerInterval = 1; // 每次滚动1像素
                scrollIntervalMillis = 60;    // 每60毫秒滚动一次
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
        LogerUtils.d("每次滚动的像素数===============" + scrollSpeedPxPerInterval +
                ", 时间间隔（ms）=======" + scrollIntervalMillis);
    }

    private void showSettingDialog() {
        //底部设置弹出框
        TeleprompterSetBottomSheetDialog dialog = new TeleprompterSetBottomSheetDialog();
        // Changes apply to this instance at once, even while scrolling, because the loop reads the
        // step and delay on each run. The next press of start or play rereads preferences, and
        // those values replace these.
        dialog.setOnSpeedChangeListener(speed -> {
            this.userSpeedLevel = speed;
            calculateSpeed();
        });
        dialog.setOnTextSizeChange(textSize -> mTextView.setTextSize(textSize));
        dialog.setOnCountdownChange(countdown -> this.countdown = countdown);
        dialog.show(fragment.getParentFragmentManager(), "TeleprompterSetBottomSheetDialog");
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void selectResult(SelectMyLines bean) {
        // Only events of type 0 are for this view; other types are ignored. A new script replaces
        // the text even while scrolling.
        if (bean != null && bean.bean != null && bean.type == 0) {
            this.myLinesBean = bean.bean;
            if (mTextView != null) {
                mTextView.setText(bean.bean.lineContents);
                mAdd.setVisibility(View.GONE);
                mPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startScroll() {
        //停止自动滚动
        stopScroll();
        // The stopScroll call above removes any earlier loop first, so two loops never run at
        // once. It also shows the controls, which startOrStopScroll then hides again.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                int scrollY = mScrollView.getScrollY();
                // The farthest offset is content height minus viewport height. With content of
                // 3000 px and a viewport of 1200 px that is 1800 px, about 63 s at level 10 (1800
                // steps of 35 ms). Content shorter than the viewport gives zero or less, so the
                // first run stops at once.
                int maxScrollY = mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight();
                if (scrollY < maxScrollY) {
                    isScrolling = true;
                    mScrollView.smoothScrollBy(0, scrollSpeedPxPerInterval);
                    // Reposts this same runnable, which is the object stored in scrollRunnable, so
                    // removeCallbacks in stopScroll can cancel the next step.
                    scrollHandler.postDelayed(this, scrollIntervalMillis);
                } else {
                    stopScroll();
                    isScrolling = false;
                }
            }
        };
        scrollHandler.post(scrollRunnable);
    }

    private void stopScroll() {
        if (scrollRunnable != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
        mControlLayout.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
        mStart.setImageResource(R.drawable.icon_teleprompter_play);
        isScrolling = false;
    }

    public void release() {
        // The timer is cancelled first so a pending tick cannot restart scrolling after
        // stopScroll.
        if (countDownTimer != null) countDownTimer.cancel();
        stopScroll();
        RxBus.getDefault().unregister(this);
    }
}
