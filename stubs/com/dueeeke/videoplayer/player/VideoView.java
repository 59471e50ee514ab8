/* Stand-in for the DKPlayer library (com.dueeeke.videoplayer, not served by any registry):
   a FrameLayout that plays a file, URL or AssetFileDescriptor with android.media.MediaPlayer,
   shows the picture on a TextureView, hosts a StandardVideoController on top, and reports each
   play state to the controller and to an OnStateChangeListener. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {

    private static final String TAG = "VideoView";

    /** Player (window) state: embedded in its layout; the only one this stand-in has. */
    public static final int PLAYER_NORMAL = 10;

    /** Play states passed to onPlayStateChanged. */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * This stub has no buffering states, so a stalled stream stays in STATE_PLAYING; the library
     * reports buffering as separate play states.
     */
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface OnStateChangeListener {
        /** Window state changes (PLAYER_NORMAL ...). */
        void onPlayerStateChanged(int playerState);

        /** Play state changes (STATE_ERROR ... STATE_PLAYBACK_COMPLETED). */
        void onPlayStateChanged(int playState);
    }

    private final RenderView mRenderView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private AssetFileDescriptor mAssetFileDescriptor;
    private int mPlayState = STATE_IDLE;
    private StandardVideoController mController;
    /**
     * Only onPlayStateChanged is ever called on this listener here. onPlayerStateChanged never
     * fires, because the stub has no full-screen or tiny-window mode, whereas the library calls it
     * when the player enters or leaves those modes.
     */
    private OnStateChangeListener mListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        mRenderView = new RenderView(context);
        addView(mRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A file path, content:// or http(s) address; a new source releases the current one. */
    public void setUrl(String url) {
        if (mMediaPlayer != null && (url == null || !url.equals(mUrl))) {
            release();
        }
        mUrl = url;
        mAssetFileDescriptor = null;
    }

    /** E.g. Resources.openRawResourceFd(...); a new source releases the current one. */
    public void setAssetFileDescriptor(AssetFileDescriptor afd) {
        if (mMediaPlayer != null && afd != mAssetFileDescriptor) {
            release();
        }
        mAssetFileDescriptor = afd;
        mUrl = null;
    }

    /** Replaces the controller shown above the picture. */
    public void setVideoController(StandardVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setVideoView(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayState(mPlayState);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * From idle or after an error: opens the source and plays once prepared
     * (PREPARING, PREPARED, PLAYING). When prepared, paused or completed: plays on.
     */
    public void start() {
        if (mMediaPlayer == null || mPlayState == STATE_IDLE || mPlayState == STATE_ERROR) {
            openPlayer();
        } else if (mPlayState == STATE_PREPARED || mPlayState == STATE_PAUSED
                || mPlayState == STATE_PLAYBACK_COMPLETED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mPlayState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Frees the MediaPlayer; the view goes back to idle and can start() again. */
    public void release() {
        releasePlayer();
        if (mPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPlayState == STATE_PLAYING && mMediaPlayer.isPlaying();
    }

    /** Duration in ms, 0 until prepared. */
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    /** Position in ms, 0 until prepared. */
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** Used by the controller's seek bar and gestures. */
    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    /** Used by the completion and error views: plays again from the start. */
    public void replay() {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else {
            openPlayer();
        }
    }

    /** Current play state (STATE_...). */
    public int getCurrentPlayState() {
        return mPlayState;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && (mPlayState == STATE_PREPARED || mPlayState == STATE_PLAYING
                || mPlayState == STATE_PAUSED || mPlayState == STATE_PLAYBACK_COMPLETED);
    }

    private void openPlayer() {
        releasePlayer();
        if (mUrl == null && mAssetFileDescriptor == null) {
            setPlayState(STATE_ERROR);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mMediaPlayer != player) {
                return;
            }
            setPlayState(STATE_PREPARED);
            // the listener may have released the player meanwhile
            if (mMediaPlayer == player && mPlayState == STATE_PREPARED) {
                player.start();
                setPlayState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mMediaPlayer == player) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "playback error " + what + "/" + extra);
            if (mMediaPlayer == player) {
                setPlayState(STATE_ERROR);
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> mRenderView.setVideoSize(width, height));
        try {
            if (mAssetFileDescriptor != null) {
                player.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                        mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
            } else if (mUrl.startsWith("content:") || mUrl.startsWith("android.resource:")) {
                player.setDataSource(getContext(), Uri.parse(mUrl));
            } else {
                player.setDataSource(mUrl);
            }
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            setPlayState(STATE_PREPARING);
            if (mMediaPlayer == player) {
                player.prepareAsync();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + (mUrl != null ? mUrl : "asset"), e);
            if (mMediaPlayer == player) {
                setPlayState(STATE_ERROR);
            }
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.release();
        }
        mRenderView.setVideoSize(0, 0);
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        setKeepScreenOn(playState == STATE_PLAYING);
        if (mController != null) {
            mController.setPlayState(playState);
        }
        if (mListener != null) {
            mListener.onPlayStateChanged(playState);
        }
    }

    /** TextureView that keeps the video's aspect ratio inside the space it is given. */
    private final class RenderView extends TextureView implements TextureView.SurfaceTextureListener {

        private int mVideoWidth;
        private int mVideoHeight;

        RenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        void setVideoSize(int width, int height) {
            if (width != mVideoWidth || height != mVideoHeight) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
                if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
