/*
 * Full-screen teleprompter that shows a chosen script and scrolls it upward at a user-set speed.
 * Speed level, text size and countdown come from SharedPreferences in setTeleprompterParameter,
 * and calculateSpeed turns the level into a pixel step and a delay. The settings sheet can change
 * all three while it is open. The start button either runs a countdown first or starts scrolling
 * at once. Scrolling is a Runnable that posts itself on scrollHandler until the text reaches the
 * bottom or a tap stops it. New scripts arrive through selectResult as SelectMyLines events of
 * type 2, the type the add button requests.
 */
package com.tools.audioeditor.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.event.SelectMyLines;
import com.tools.audioeditor.ui.widget.TeleprompterSetBottomSheetDialog;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;
import com.tools.base.lib.utils.ToastUtils;

public class TeleprompterBoardActivity extends BaseActivity {

    private NestedScrollView mScrollView;
    private TextView mTextView;
    private ImageView mStart;
    private LinearLayout mControlLayout;
    private MyLinesBean myLinesBean;
    /**
     * Seconds to count down before scrolling; 0 skips the countdown. The separate field time holds
     * the number still to show while a countdown runs, so countdown itself is never used up.
     */
    private int countdown = 3;
    /**
     * Set true by the scroll runnable's first tick rather than by startScroll. It is set false by
     * stopScroll or on reaching the bottom.
     */
    private boolean isScrolling = false;
    private int scrollSpeedPxPerInterval, scrollIntervalMillis;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread.
     * Scroll ticks therefore run on the main thread and may touch views.
     */
    private final Handler scrollHandler = new Handler();
    private Runnable scrollRunnable;
    private TextView mCountdown;
    private int time = 3;
    /**
     * A level from 1 to 30, which calculateSpeed maps to scrollSpeedPxPerInterval and
     * scrollIntervalMillis.
     */
    private int userSpeedLevel = 10;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_teleprompter_baord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and bar hiding come before super.onCreate so the layout is inflated already
        // full screen. FLAG_KEEP_SCREEN_ON stops the display sleeping during a read and is cleared
        // in onDestroy.
        setTheme(R.style.Fullscreen);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns false; the bars are hidden directly in onCreate instead.
        return false;
    }

    public static void start(Context context, MyLinesBean bean) {
        Intent intent = new Intent(context, TeleprompterBoardActivity.class);
        intent.putExtra("myLinesBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        // May be null when the screen is launched without a script. In that case start only shows
        // a toast until selectResult supplies one.
        myLinesBean = (MyLinesBean) getIntent().getSerializableExtra("myLinesBean");
        findViewById(R.id.back).setOnClickListener(view -> finish());
        mScrollView = findViewById(R.id.scrollView);
        mTextView = findViewById(R.id.text);
        mStart = findViewById(R.id.start);
        mCountdown = findViewById(R.id.countdown);
        mControlLayout = findViewById(R.id.controlLayout);

        mStart.setOnClickListener(v -> {
            if (myLinesBean != null && !isScrolling) {
                if (countdown == 0) {
                    startOrStopScroll();
                } else {
                    startCountdown();
                }
            }
        });

        View topSpace = findViewById(R.id.topSpace);
        // Taps on the spaces above and below the text, or on the text itself, stop a running
        // scroll and bring the controls back.
        topSpace.setOnClickListener(v -> myLinesClick());
        View bottomSpace = findViewById(R.id.bottomSpace);
        bottomSpace.setOnClickListener(v -> myLinesClick());

        if (myLinesBean != null) {
            mTextView.setText(myLinesBean.lineContents);
            mStart.setVisibility(View.VISIBLE);
        }

        mTextView.setOnClickListener(v -> myLinesClick());
        // This listener replaces the one set above, because a view keeps only one click listener.
        // With countdown 0 it toggles scrolling. Otherwise it stops a running scroll or starts a
        // countdown.
        mStart.setOnClickListener(v -> {
            if (myLinesBean == null) {
                ToastUtils.showShort(mContext, R.string.select_lines_first);
                return;
            }
            if (countdown == 0) {
                startOrStopScroll();
            } else {
                if (isScrolling) {
                    startOrStopScroll();
                } else {
                    startCountdown();
                }
            }

        });

        //旋转屏幕
        findViewById(R.id.rotate).setOnClickListener(v -> setScreenOrientation());
        //设置
        findViewById(R.id.setting).setOnClickListener(v -> showSettingDialog());

        // Opens the script list with type 2; the pick comes back through selectResult.
        findViewById(R.id.add).setOnClickListener(v -> SelectMyLinesListActivity.start(this, 2));

        // Must run before calculateSpeed, which reads the userSpeedLevel loaded here.
        setTeleprompterParameter();

        calculateSpeed();
    }

    /**
     * Requests the opposite of the current orientation. Any other orientation value leaves it
     * unchanged.
     */
    private void setScreenOrientation() {
        // 获取当前方向
        int orientation = getResources().getConfiguration().orientation;
        // 如果当前是竖屏，则设置为横屏
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 如果当前是横屏，则设置为竖屏
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void myLinesClick() {
        if (myLinesBean != null) {
            if (isScrolling) {
                stopScroll();
            }
        }
    }

    /**
     * startScroll is called before the controls are hidden. It calls stopScroll first, which shows
     * them again, so reversing the order would leave them visible.
     */
    private void startOrStopScroll() {
        if (!isScrolling) {
            startScroll();
            mStart.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.GONE);
        } else {
            stopScroll();
            mStart.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For countdown 3, the timer runs 4000 ms in 1 s ticks. The ticks show 3, 2, 1, and the extra
     * second gives the tick that hides the number and starts scrolling. onFinish
     * starts scrolling if that tick never arrived.
     */
    private void startCountdown() {
        mStart.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        // Copies the setting into time so each countdown restarts from the configured number.
        time = countdown;
        mCountdown.setVisibility(View.VISIBLE);
        long totalTime = (time + 1) * 1000L;
        // Kept in a field so onDestroy can cancel it before a late tick touches views.
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                if (time > 0) {
                    showCountdownNumberWithAnimation(time);
                    time--;
                } else {
                    // time has reached 0, so this hides the number and stops the timer so onFinish
                    // does nothing more. It then starts scrolling; isScrolling is still false
                    // here, so startOrStopScroll starts rather than stops.
                    mCountdown.setVisibility(View.GONE);
                    this.cancel();
                    startOrStopScroll();
                }
            }

            public void onFinish() {
                // A still-visible number means the zero tick never ran.
                if (mCountdown.getVisibility() == View.VISIBLE) {
                    mCountdown.setVisibility(View.GONE);
                    startOrStopScroll();
                }
            }
        }.start();
    }

    private void showCountdownNumberWithAnimation(int number) {
        // Scale and alpha are reset because the previous number's animation left the view at 0.3
        // scale and fully transparent. The shrink takes 500 ms and the fade then runs 300 ms, so
        // each number is gone 800 ms in, before the next 1000 ms tick.
        mCountdown.setScaleX(1f);
        mCountdown.setScaleY(1f);
        mCountdown.setAlpha(1f);
        mCountdown.setText(String.valueOf(number));
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mCountdown, "scaleX", 1f, 0.3f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mCountdown, "scaleY", 1f, 0.3f);
        scaleXAnim.setDuration(500);
        scaleYAnim.setDuration(500);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mCountdown, "alpha", 1f, 0f);
        alphaAnim.setStartDelay(500);
        alphaAnim.setDuration(300);
        scaleXAnim.start();
        scaleYAnim.start();
        alphaAnim.start();
    }

    private void setTeleprompterParameter() {
        if (isFinishing()) return;
        // Defaults are speed 10, text size 25 and countdown 3 when nothing is stored. The values
        // are cast to int, so they must have been saved as integers.
        userSpeedLevel = (int) SharedPreferencesUtils.get(mContext, "teleprompter_speed", 10);
        int textSize = (int) SharedPreferencesUtils.get(mContext, "teleprompter_text_size", 25);
        countdown = (int) SharedPreferencesUtils.get(mContext, "teleprompter_countdown", 3);

        mTextView.setTextSize(textSize);
    }

    private void calculateSpeed() {
        // Levels 1 to 16 move 1 px per tick and shorten the delay by 5 ms each, from 80 ms down to
        // 5 ms. Levels 17 to 30 fix the delay at 10 ms and raise the step from 2 to 15 px. For
        // example, level 10 gives 1 px every 35 ms, about 29 px/s, and level 20 gives 5 px every
        // 10 ms, 500 px/s. Levels 16 and 17 both give 200 px/s. A level outside 1 to 30 matches no
        // case and keeps the previous pair, which is zero on the first call.
        switch (userSpeedLevel) {
            case 1:
                scrollIntervalMillis = 80;
                scrollSpeedPxPerInterval = 1;
                break;
            case 2:
                scrollIntervalMillis = 75;
                scrollSpeedPxPerInterval = 1;
                break;
            case 3:
                scrollIntervalMillis = 70;
                scrollSpeedPxPerInterval = 1;
                break;
            case 4:
                scrollIntervalMillis = 65;
                scrollSpeedPxPerInterval = 1;
                break;
            case 5:
                scrollIntervalMillis = 60;
                scrollSpeedPxPerInterval = 1;
                break;
            case 6:
                scrollIntervalMillis = 55;
                scrollSpeedPxPerInterval = 1;
                break;
            case 7:
                scrollIntervalMillis = 50;
                scrollSpeedPxPerInterval = 1;
                break;
            case 8:
                scrollIntervalMillis = 45;
                scrollSpeedPxPerInterval = 1;
                break;
            case 9:
                scrollIntervalMillis = 40;
                scrollSpeedPxPerInterval = 1;
                break;
            case 10:
                scrollIntervalMillis = 35;
                scrollSpeedPxPerInterval = 1;
                break;
            case 11:
                scrollIntervalMillis = 30;
                scrollSpeedPxPerInterval = 1;
                break;
            case 12:
                scrollIntervalMillis = 25;
                scrollSpeedPxPerInterval = 1;
                break;
            case 13:
                scrollIntervalMillis = 20;
                scrollSpeedPxPerInterval = 1;
                break;
            case 14:
                scrollIntervalMillis = 15;
                scrollSpeedPxPerInterval = 1;
                break;
            case 15:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 1;
                break;
            case 16:
                scrollIntervalMillis = 5;
                scrollSpeedPxPerInterval = 1;
                break;
            case 17:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 2;
                break;
            case 18:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 3;
                break;
            case 19:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 4;
                break;
            case 20:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 5;
                break;
            case 21:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 6;
                break;
            case 22:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 7;
                break;
            case 23:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 8;
                break;
            case 24:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 9;
                break;
            case 25:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 10;
                break;
            case 26:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 11;
                break;
            case 27:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 12;
                break;
            case 28:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 13;
                break;
            case 29:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 14;
                break;
            case 30:
                scrollIntervalMillis = 10;
                scrollSpeedPxPerInterval = 15;
                break;
        }


        LogerUtils.d("每次滚动的像素数===============" + scrollSpeedPxPerInterval + ", 时间间隔（ms）=======" + scrollIntervalMillis);
    }

    private void showSettingDialog() {
        TeleprompterSetBottomSheetDialog fragment = new TeleprompterSetBottomSheetDialog();
        // A new level takes effect at the next tick of a running scroll, because the runnable
        // reads both fields each time it posts.
        fragment.setOnSpeedChangeListener(speedValue -> {
            userSpeedLevel = speedValue;
            calculateSpeed();
        });
        fragment.setOnTextSizeChange(textSize -> {
            // The new text size is applied only to the view here. The countdown change only
            // updates the field read by the next start.
            mTextView.setTextSize(textSize);
        });
        fragment.setOnCountdownChange(count -> countdown = count);
        fragment.show(getSupportFragmentManager(), "TeleprompterSetBottomSheetDialog");
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void selectResult(SelectMyLines result) {
        if (result == null || result.bean == null) return;
        if (result.type == 2) {
            myLinesBean = result.bean;
            if (mTextView != null) {
                mTextView.setText(result.bean.lineContents);
                mStart.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startScroll() {
        // Removes any earlier runnable so that two loops never post at the same time.
        stopScroll();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Keeps scrolling while the scroll position is above the bottom. With content 3000
                // px tall in a 1000 px view, ticks continue until scrollY reaches 2000.
                // NestedScrollView holds one child, so child 0 is the whole text content.
                if (mScrollView.getScrollY() < (mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight())) {
                    isScrolling = true;
                    mScrollView.smoothScrollBy(0, scrollSpeedPxPerInterval);
                    // Re-posts itself, so the loop runs until stopScroll removes it.
                    scrollHandler.postDelayed(this, scrollIntervalMillis);
                } else {
                    // stopScroll also shows the start button and controls again once the end of
                    // the text is reached.
                    stopScroll(); // 停止回调
                    isScrolling = false;
                }
            }
        };
        scrollHandler.post(scrollRunnable);
    }

    /**
     * Also works when nothing is scrolling: the null check skips the removal, and the controls are
     * still shown.
     */
    private void stopScroll() {
        if (scrollRunnable != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
        mControlLayout.setVisibility(View.VISIBLE);
        mStart.setVisibility(View.VISIBLE);
        isScrolling = false;
    }

    public void release() {
        stopScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Canceling the timer keeps a pending tick from starting a scroll after destroy, and
        // release removes any queued scroll tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
