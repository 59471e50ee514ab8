/*
 * An audio-cutting view with two horizontally scrolling waveform strips and a one-label-per-second
 * time ruler, kept scrolled together, plus buttons to play, mark, cut and save. The shared
 * position is the scroll offset in pixels. mTotleLength (seconds × pixels per second) converts
 * that offset to and from milliseconds for the time label, the playback start and the cut
 * segments. Playback progress arrives as PlayTime events over RxBus, and a handler turns each one
 * into a scroll of both strips, which then updates the position. The code needs setTotalTime
 * before initAudioTimeLayout, and setFilePaht and setSoundFile before playing; releaseView undoes
 * the RxBus registration.
 */
package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.activity.AudioCutActivity;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioCutLayout extends FrameLayout implements ScrollViewListener,
        MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Passed unchanged to both surface views and both waveform views in initAudioTimeLayout.
     */
    private static final int LINE_OFFSET = 42;
    /**
     * Ruler width of one second in dp; setTime converts it to pixels.
     */
    private static int SECOND_PIXEL_WIDTH = 60;

    /** 上下两边的时间刻度控件 */
    private LinearLayout mTopTimeLayout; // 上面的时间刻度控件
    private LinearLayout mBottomTimeLayout; // 下面的时间刻度控件

    /** 上下两边的滚动控件 */
    private ObservableScrollView mTopScroollView; // 上部分滚动控件
    private ObservableScrollView mBottomScroollView; // 下部分滚动控件

    /** 上下两边的音频波形控件 */
    private WaveformView_2 mTopWaveView; // 上部分音频波形控件
    private WaveformView_1 mBottomWaveView; // 下部分音频波形控件

    /**左右边界的虚线 */
    private View mTopLine;
    private View mBottomline;

    /** 当前时间 */
    private TextView mCurrentTime;// 当前时间
    /**
     * 总时间
     */
    private TextView mTotalTimeText;
    /** 下部分操作控件 */
    private ImageButton mDelete; // 删除按钮
    private ImageButton mAudiocut;// 剪辑按钮
    private ImageButton mSave;// 保存按钮
    private ImageView mPlayBtn;// 试听按钮

    private AudioPlayer mAudioPlayer;

    private AudioCutActivity mActivity;
    /** 音频总长度 */
    private long mAudioTotalTime = 0;// 音频总长度

    /** 上下两部分滚动的内部容器 */
    private LinearLayout mTopWaveContent; // 上部分波形滚动的内容View
    private LinearLayout mBottomWaveContent; // 下部分波形滚动的内容View
    private int padding = 0; // 内容的padding
    private int mWidth = 0;

    private float mDensity;// 屏幕密度

    /**
     * Pixel width of the whole audio, set in setTime as seconds × pixels per second; the divisor
     * in every pixel/time conversion below.
     */
    private long mTotleLength;// 总宽度
    /**
     * Last scroll offset reported by either scroll view; it is the waveform pixel under the fixed
     * point left by the content padding.
     */
    private int currentPosition = 0;
    /**
     * Pairs of pixel offsets (start, end) taken from the bottom waveform when cutting.
     */
    private List<float[]> cutPostion;
    private WaveSurfaceView mTopWaveSurfaceView;
    private WaveSurfaceView mBottomwavesurfaceview;
    private List<Integer> flagPositions = new ArrayList<>();

    private Handler myHandler;

    /**
     * Only message 1 is handled: it maps the player's progress to a pixel offset and scrolls both
     * strips there.
     */
    private static class MyHandler extends Handler {

        private AudioCutLayout mLayout;

        public MyHandler(AudioCutLayout layout) {
            mLayout = layout;
        }

        @Override
        public void dispatchMessage(Message msg) {

            if (msg.what == 1) {
                try {
                    MediaPlayer mPlayer = mLayout.mAudioPlayer.getMediaPlayer();
                    // Example: with mTotleLength 3600, position 15000 and duration 30000, the
                    // strips scroll to 1800. Multiplying before dividing keeps the precision of
                    // long arithmetic.
                    long right = mLayout.mTotleLength * mPlayer.getCurrentPosition() / mPlayer.getDuration();
                    mLayout.mTopScroollView.scrollTo((int) right, 0);
                    mLayout.mBottomScroollView.scrollTo((int) right, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public AudioCutLayout(Context context) {
        this(context, null);
    }

    public AudioCutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The inflated layout is added as this view's only child. Clicks, the handler and the RxBus
     * subscription are all wired here, so events can arrive as soon as the view exists.
     */
    private void initView() {
        padding = DensityUtil.dip2px(getContext(), 10);
        mWidth = ScreenUtils.getScreenWidth(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.audio_cut_layout, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTopWaveSurfaceView = view.findViewById(R.id.topwavesurfaceview);
        mBottomwavesurfaceview = view.findViewById(R.id.bottomwavesurfaceview);
        mTopScroollView = view.findViewById(R.id.topscroollview);
        mBottomScroollView = view.findViewById(R.id.bottomscrollview);
        mTopWaveContent = view.findViewById(R.id.topwavecontent);
        mBottomWaveContent = view.findViewById(R.id.bottomwavecontent);
        mTopTimeLayout = view.findViewById(R.id.toptimelayout);
        mBottomTimeLayout = view.findViewById(R.id.bottomtimelayout);
        mTopLine = view.findViewById(R.id.topline);
        mBottomline = view.findViewById(R.id.bottomline);
        mTopWaveView = view.findViewById(R.id.topwaveview);
        mBottomWaveView = view.findViewById(R.id.bottomwaveview);
        mCurrentTime = view.findViewById(R.id.currenttime);
        mDelete = view.findViewById(R.id.delete);
        mAudiocut = view.findViewById(R.id.audiocut);
        mSave = view.findViewById(R.id.savebtn);
        mTotalTimeText = view.findViewById(R.id.totaltime);
        mPlayBtn = view.findViewById(R.id.play);
        mPlayBtn.setOnClickListener(this);
        addView(view);

        myHandler = new MyHandler(this);
        mAudiocut.setOnClickListener(this);
        mBottomWaveView.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // Registers updateTime as a subscriber; releaseView removes it.
        RxBus.getDefault().register(this);

    }

    public void cleanPosition() {
        mBottomWaveView.clearPosition();
    }

    /**
     * Shows a hint when no segment is marked; otherwise converts the marks and hands them to the
     * activity.
     */
    protected void cutAudio() {
        cutPostion = mBottomWaveView.getCutPostion();
        if (cutPostion == null || cutPostion.size() <= 0) {
            ToastUtils.showLong(getContext(), R.string.select_audio_time);
        } else {
            saveRingtone();
        }

    }

    /**
     * 保存铃声
     */
    private void saveRingtone() {
        // Example: if pixelsToMillisecsTotal returns 30000 and mTotleLength is 3600, a pair (720,
        // 1440) becomes a segment from 6 s to 12 s. mActivity must already be set by
        // initAudioTimeLayout.
        List<AudioSegmentBean> segmentList = new ArrayList<>();
        for (int i = 0; i < cutPostion.size(); i++) {
            float[] indexPosition = cutPostion.get(i);
            float head = mBottomWaveView.pixelsToMillisecsTotal() * indexPosition[0] / mTotleLength / 1000F;
            float end = mBottomWaveView.pixelsToMillisecsTotal() * indexPosition[1] / mTotleLength / 1000F;
            AudioSegmentBean segmentBean = new AudioSegmentBean(head, end);
            segmentList.add(segmentBean);
        }

        mActivity.interceptMultAudio(segmentList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The delete button performs the cut; the audiocut button only adds a mark at the
            // current scroll position.
            case R.id.delete:// 剪切
                cutAudio();
                break;
            case R.id.audiocut:// 添加标识
                mBottomWaveView.setCutPostion(currentPosition);
                break;
            case R.id.play:// 播放
                playMusic();
                break;
            case R.id.savebtn:// 保存
                // Opens the activity's save dialog with its default file name and the activity's
                // own handler for the result.
                mActivity.showSaveDialog(mActivity.getOuntFileName(), mActivity::OnInputDialogButtonClickListener);
                break;
            case R.id.bottomwaveview:
                mBottomWaveView.showSelectArea(false);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing until setFilePaht has created a player. Playing pauses. A running but paused
     * player seeks to the current scroll position and resumes. Otherwise playback starts at that
     * position, and the button shows pause only if the start succeeded.
     */
    public void playMusic() {
        if (mAudioPlayer != null) {
            if (mAudioPlayer.isPlaying()) {
                setPlayBtnState(false);
                mAudioPlayer.pause();
            } else if (mAudioPlayer.isRunning()) {
                // The cast applies before the multiplication, so the product is computed in long;
                // mTotleLength must be non-zero.
                long head_play = (long) mBottomWaveView.pixelsToMillisecsTotal()
                        * currentPosition
                        / mTotleLength;
                mAudioPlayer.seekTo(head_play);
                mAudioPlayer.resume();
                setPlayBtnState(true);
            } else {
                long head_play = (long) mBottomWaveView.pixelsToMillisecsTotal()
                        * currentPosition
                        / mTotleLength;
                boolean ret = mAudioPlayer.start((int) head_play);
                setPlayBtnState(ret);
            }
        }
    }

    private void setPlayBtnState(boolean ret) {
        mPlayBtn.setImageResource(ret ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
    }

    /**
     * Runs on the main thread; the event's contents are ignored and each non-null event just
     * triggers one scroll sync through the handler.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        if (time != null) {
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Total length in whole seconds; it must be set before initAudioTimeLayout, because setTime
     * reads it.
     */
    public void setTotalTime(long audioTotalTime) {
        this.mAudioTotalTime = audioTotalTime;
    }

    public void setTotalTimeText(String text) {
        this.mTotalTimeText.setText(text);
    }

    /**
     * 控件初始化
     *
     * @param audioCutActivity
     */
    public void initAudioTimeLayout(AudioCutActivity audioCutActivity) {
        // The click actions for cut and save depend on this activity reference.
        mActivity = audioCutActivity;
        mTopScroollView.setScrollViewListener(this);
        mBottomScroollView.setScrollViewListener(this);

        // Half-screen padding on both sides lets offset 0 put the audio start, and the maximum
        // offset put its end, at the same screen point.
        mBottomWaveContent.setPadding(mWidth / 2 - padding, 0, mWidth / 2 - padding, 0);
        setTime();
        mTopWaveContent.setPadding(mWidth / 2 - padding, 0, mWidth / 2 - padding, 0);
        if (mTopWaveSurfaceView != null && mBottomwavesurfaceview != null) {
            mTopWaveSurfaceView.setLine_off(LINE_OFFSET);
            mTopWaveSurfaceView.setZOrderOnTop(true);
            mTopWaveSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

            mBottomwavesurfaceview.setLine_off(LINE_OFFSET);
            mBottomwavesurfaceview.setZOrderOnTop(true);
            mBottomwavesurfaceview.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        mTopWaveView.setLine_offset(LINE_OFFSET);
        mBottomWaveView.setLine_offset(LINE_OFFSET);
    }

    /**
     * 设置时间刻度
     */
    public void setTime() {
        int time_one = DensityUtil.dip2px(getContext(), SECOND_PIXEL_WIDTH); // 一秒刻度
        // Example: if 60 dp converts to 120 px, a 30-second audio gives 3600 px.
        mTotleLength = (mAudioTotalTime) * time_one;
        mTopTimeLayout.removeAllViews();

        mTopWaveContent.setLayoutParams(new LayoutParams((int) mTotleLength, LayoutParams.MATCH_PARENT));
        mBottomWaveContent.setLayoutParams(new LayoutParams((int) mTotleLength, LayoutParams.MATCH_PARENT));

        mBottomTimeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) mTotleLength, LayoutParams.MATCH_PARENT));

        LogerUtils.d("mTotleLength======================" + mTotleLength);
        // One fixed-width cell per whole second, labelled from 1, so the ruler's width matches
        // mTotleLength.
        for (int i = 1; i <= mAudioTotalTime; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(time_one, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(getContext());
            textView.setText(TimeUtils.formatTimeForS(i));
            textView.setWidth(time_one - 2);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            TextPaint paint = textView.getPaint();
            paint.setFakeBoldText(true);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(10);
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.white));
            view.setPadding(0, 10, 0, 0);
            layout.addView(textView);
            layout.addView(view);
            mTopTimeLayout.addView(layout);
        }
    }

    /**
     * 设置音频文件路径
     *
     * @param mFilePath
     */
    public void setFilePaht(String mFilePath) {
        // Any previous player is stopped before being replaced, so two players do not run at once.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setTarget(new File(mFilePath));
        // Completion resets the button to the play icon.
        mAudioPlayer.setOnCompletionListener(this);
    }

    /**
     * 设置音频波形
     *
     * @param mSoundFile
     */
    public void setSoundFile(AppCompatActivity activity, SoundFile mSoundFile) {
        // The display density scales the waveform heights; both views get the same sound file.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        mDensity = metrics.density;
        mTopWaveView.setSoundFile(mSoundFile);
        mTopWaveView.recomputeHeights(mDensity);
        mBottomWaveView.setSoundFile(mSoundFile);
        mBottomWaveView.recomputeHeights(mDensity);
        myHandler.sendEmptyMessage(4);
        // The bottom surface view is hidden and the bottom waveform view shown in its place.
        mBottomwavesurfaceview.setVisibility(View.INVISIBLE);
        mBottomWaveView.setVisibility(View.VISIBLE);
    }

    /**
     * 播放完成以后的回调
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        setPlayBtnState(false);
    }

    /**
     * Both scroll views report here. Scrolling the other one to the same x triggers no further
     * callback, because a scroll to the current offset changes nothing.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldX, int oldY, boolean isTouch) {
        // Each scroll reshows the selection area; a click on the bottom waveform hides it again.
        mBottomWaveView.showSelectArea(true);
        currentPosition = x;
        if (x == 0) {
            mCurrentTime.setText("00:00");
        } else {
            long timeMsce = mBottomWaveView.pixelsToMillisecsTotal();
            // When the total is smaller than mTotleLength the integer quotient is 0. In that case
            // the label is 00:01 past the midpoint and 00:00 before it.
            if (timeMsce / mTotleLength == 0) {
                if (x > mTotleLength / 2) {
                    mCurrentTime.setText("00:01");
                } else {
                    mCurrentTime.setText("00:00");
                }
            } else {
                // Example: a total of 30000, mTotleLength 3600 and x 1800 give 15 seconds; the
                // fraction is truncated.
                double time = (mBottomWaveView.pixelsToMillisecsTotal() * (double) x / mTotleLength) / 1000;
                mCurrentTime.setText(TimeUtils.formatTimeForS((int) time));
            }

        }
        mTopScroollView.scrollTo(x, 0);
        mBottomScroollView.scrollTo(x, 0);
    }

    public void releaseView() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
        RxBus.getDefault().unregister(this);
        // Drops pending scroll messages so none run after release.
        myHandler.removeCallbacksAndMessages(null);
    }
}
