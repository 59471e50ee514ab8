/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   a title bar at the top of the picture, shown together with the other controls. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dueeeke.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class TitleView extends ControlComponent {

    private final TextView mTitle;
    private boolean mShowing;
    private int mPlayState = VideoView.STATE_IDLE;

    public TitleView(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(16);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setBackgroundColor(0x80000000);
        int pad = PlayerUtils.dp2px(context, 12);
        mTitle.setPadding(pad, 0, pad, 0);
        mTitle.setVisibility(GONE);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, PlayerUtils.dp2px(context, 44),
                Gravity.TOP));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        update();
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        update();
    }

    @Override
    public void onVisibilityChanged(boolean isShowing) {
        mShowing = isShowing;
        update();
    }

    /**
     * This stub shows the title in the normal window whenever the controls are shown during play
     * or pause, unlike DKPlayer's TitleView, which appears only in full screen.
     */
    private void update() {
        boolean playing = mPlayState == VideoView.STATE_PLAYING || mPlayState == VideoView.STATE_PAUSED;
        mTitle.setVisibility(mShowing && playing && !TextUtils.isEmpty(mTitle.getText()) ? VISIBLE : GONE);
    }
}
