/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   the cover shown before playback: a thumbnail (id "thumb" in the app's ids), a start button and,
   while the source opens, a spinner. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class PrepareView extends ControlComponent {

    private final ImageView mStartPlay;
    private final ProgressBar mLoading;

    public PrepareView(Context context) {
        super(context);
        ImageView thumb = new ImageView(context);
        thumb.setId(appId("thumb"));
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = PlayerUtils.dp2px(context, 56);
        mStartPlay = new ImageView(context);
        mStartPlay.setImageResource(android.R.drawable.ic_media_play);
        mStartPlay.setBackgroundColor(0x66000000);
        mStartPlay.setContentDescription("Play");
        mStartPlay.setOnClickListener(v -> startPlay());
        addView(mStartPlay, new LayoutParams(size, size, Gravity.CENTER));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** A tap anywhere on the cover starts playback, not only on the start button. */
    public void setClickStart() {
        setOnClickListener(v -> startPlay());
    }

    private void startPlay() {
        VideoView player = getPlayer();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
