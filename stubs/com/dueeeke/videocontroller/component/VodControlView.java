/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   the bottom control bar for on-demand media: play/pause, current time, seek bar, total time
   (id "total_time", inside a LinearLayout) and a full screen button (id "fullscreen"). The ids are
   the app's, from its res/values/ids.xml. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.Locale;

public class VodControlView extends ControlComponent {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final LinearLayout mBar;
    private final ImageView mPlayButton;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    private final ImageView mFullScreen;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mPlayState == VideoView.STATE_PLAYING) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    private boolean mShowing;
    private boolean mDragging;
    private int mPlayState = VideoView.STATE_IDLE;

    public VodControlView(Context context) {
        super(context);
        int pad = PlayerUtils.dp2px(context, 8);
        int button = PlayerUtils.dp2px(context, 40);

        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(0x80000000);
        mBar.setClickable(true); // touches on the bar do not fall through to the gestures
        mBar.setVisibility(GONE);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, PlayerUtils.dp2px(context, 48),
                Gravity.BOTTOM));

        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setPadding(pad, pad, pad, pad);
        mPlayButton.setOnClickListener(v -> {
            if (getController() != null) {
                getController().togglePlay();
            }
        });
        mBar.addView(mPlayButton, new LinearLayout.LayoutParams(button, button));

        mCurrTime = timeText(context);
        mBar.addView(mCurrTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrTime.setText(stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                if (getController() != null) {
                    getController().show();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                VideoView player = getPlayer();
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
                if (getController() != null) {
                    getController().show();
                }
            }
        });
        mBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mTotalTime = timeText(context);
        mTotalTime.setId(appId("total_time"));
        mBar.addView(mTotalTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // There is no full screen mode here (every caller hides this button).
        mFullScreen = new ImageView(context);
        mFullScreen.setId(appId("fullscreen"));
        mFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullScreen.setPadding(pad, pad, pad, pad);
        // The button gets no click listener in this stub, so tapping it does nothing, unlike
        // DKPlayer, where it toggles full screen.
        mBar.addView(mFullScreen, new LinearLayout.LayoutParams(button, button));

        mCurrTime.setText(stringForTime(0));
        mTotalTime.setText(stringForTime(0));
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        return text;
    }

    /** Window state of the player (VideoView.PLAYER_NORMAL): the full screen button is not selected. */
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setSelected(playerState != VideoView.PLAYER_NORMAL);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        mPlayButton.setImageResource(playState == VideoView.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mHandler.removeCallbacks(mProgressRunnable);
        switch (playState) {
            case VideoView.STATE_PLAYING:
                mHandler.post(mProgressRunnable);
                break;
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PAUSED:
                updateProgress();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                mSeekBar.setProgress(mSeekBar.getMax());
                mCurrTime.setText(mTotalTime.getText());
                break;
            case VideoView.STATE_IDLE:
                mSeekBar.setProgress(0);
                mCurrTime.setText(stringForTime(0));
                break;
            default:
                break;
        }
        updateBar();
    }

    @Override
    public void onVisibilityChanged(boolean isShowing) {
        mShowing = isShowing;
        updateBar();
    }

    private void updateBar() {
        boolean active = mPlayState == VideoView.STATE_PLAYING || mPlayState == VideoView.STATE_PAUSED;
        // When the controls hide, the whole bar goes and nothing replaces it in this stub, unlike
        // DKPlayer, which can show a thin progress line at the bottom in its place.
        mBar.setVisibility(mShowing && active ? VISIBLE : GONE);
    }

    private void updateProgress() {
        VideoView player = getPlayer();
        if (player == null || mDragging) {
            return;
        }
        int duration = (int) player.getDuration();
        int position = (int) player.getCurrentPosition();
        mSeekBar.setMax(Math.max(duration, 0));
        mSeekBar.setProgress(position);
        mCurrTime.setText(stringForTime(position));
        mTotalTime.setText(stringForTime(duration));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mProgressRunnable);
    }

    /** m:ss, or h:mm:ss from one hour on. */
    static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
