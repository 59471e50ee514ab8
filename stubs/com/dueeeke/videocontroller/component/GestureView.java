/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   the gesture layer under the controls: a tap shows or hides the controls, a double tap pauses or
   plays, a horizontal swipe seeks (the whole width spans the whole duration) with the target time
   shown in the middle. */
package com.dueeeke.videocontroller.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dueeeke.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class GestureView extends ControlComponent {

    private final GestureDetector mDetector;
    private final TextView mSeekText;
    private int mPlayState = VideoView.STATE_IDLE;
    private boolean mSeeking;
    private long mSeekStart;
    private long mSeekTarget;

    public GestureView(Context context) {
        super(context);
        mSeekText = new TextView(context);
        mSeekText.setTextColor(Color.WHITE);
        mSeekText.setTextSize(18);
        mSeekText.setBackgroundColor(0x99000000);
        int pad = PlayerUtils.dp2px(context, 10);
        mSeekText.setPadding(pad, pad / 2, pad, pad / 2);
        mSeekText.setVisibility(GONE);
        addView(mSeekText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getController() != null) {
                    getController().toggleShowState();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getController() != null) {
                    getController().togglePlay();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                VideoView player = getPlayer();
                if (e1 == null || player == null || getWidth() == 0) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (!mSeeking) {
                    // A mostly vertical swipe is ignored in this stub, so it changes neither
                    // brightness nor volume, unlike DKPlayer, where vertical swipes on the left
                    // and right halves of the picture set those.
                    if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                        return false;
                    }
                    mSeeking = true;
                    mSeekStart = player.getCurrentPosition();
                }
                long duration = player.getDuration();
                mSeekTarget = Math.max(0, Math.min(duration,
                        mSeekStart + (long) (dx / getWidth() * duration)));
                mSeekText.setText(VodControlView.stringForTime(mSeekTarget) + " / "
                        + VodControlView.stringForTime(duration));
                mSeekText.setVisibility(VISIBLE);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isActive()) {
            return false;
        }
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSeeking) {
            mSeeking = false;
            mSeekText.setVisibility(GONE);
            VideoView player = getPlayer();
            if (player != null) {
                player.seekTo(mSeekTarget);
            }
            if (getController() != null) {
                getController().show();
            }
        }
        return handled;
    }

    private boolean isActive() {
        return mPlayState == VideoView.STATE_PLAYING || mPlayState == VideoView.STATE_PAUSED;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        if (!isActive()) {
            mSeeking = false;
            mSeekText.setVisibility(GONE);
        }
    }
}
