/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   the controller a VideoView shows over its picture. It stacks the control components, passes
   them every play state, and shows the controls (auto-hidden after a few seconds while playing)
   or hides them on a tap. */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public class StandardVideoController extends FrameLayout {

    private static final long HIDE_DELAY_MS = 4000;

    private final List<ControlComponent> mComponents = new ArrayList<>();
    private final Runnable mHideRunnable = this::hide;
    private VideoView mVideoView;
    private int mPlayState = VideoView.STATE_IDLE;
    private boolean mShowing;

    public StandardVideoController(Context context) {
        super(context);
    }

    /**
     * Whether the screen should follow the device orientation into full screen. The callers turn
     * it off; this stand-in has no full screen mode and never rotates the screen, so there is
     * nothing to switch.
     */
    public void setEnableOrientation(boolean enableOrientation) {
    }

    /**
     * Adds a component over the picture. The gesture layer goes underneath the others, so it
     * only gets the touches that the bars and buttons do not take.
     */
    public void addControlComponent(ControlComponent component) {
        mComponents.add(component);
        component.attach(this);
        if (component.getParent() instanceof ViewGroup) {
            ((ViewGroup) component.getParent()).removeView(component);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (component instanceof GestureView) {
            addView(component, 0, lp);
        } else {
            addView(component, lp);
        }
        component.onPlayStateChanged(mPlayState);
        component.onVisibilityChanged(mShowing);
    }

    /** Called by VideoView.setVideoController. */
    public void setVideoView(VideoView videoView) {
        mVideoView = videoView;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    /** Called by the VideoView on every play state change. */
    public void setPlayState(int playState) {
        mPlayState = playState;
        for (ControlComponent component : mComponents) {
            component.onPlayStateChanged(playState);
        }
        switch (playState) {
            case VideoView.STATE_PLAYING:
                show();
                break;
            case VideoView.STATE_PAUSED:
                show();
                removeCallbacks(mHideRunnable);
                break;
            default:
                hide();
                break;
        }
    }

    /** Shows the controls; while playing they hide again after a few seconds. */
    public void show() {
        removeCallbacks(mHideRunnable);
        if (!mShowing) {
            mShowing = true;
            notifyVisibility();
        }
        if (mPlayState == VideoView.STATE_PLAYING) {
            postDelayed(mHideRunnable, HIDE_DELAY_MS);
        }
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        if (mShowing) {
            mShowing = false;
            notifyVisibility();
        }
    }

    public void toggleShowState() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /** Pauses while playing, otherwise starts or resumes. */
    public void togglePlay() {
        if (mVideoView == null) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    private void notifyVisibility() {
        for (ControlComponent component : mComponents) {
            component.onVisibilityChanged(mShowing);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHideRunnable);
    }
}
