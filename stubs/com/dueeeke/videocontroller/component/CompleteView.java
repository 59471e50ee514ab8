/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   the layer shown when playback has reached the end; tapping it plays again from the start. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.dueeeke.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class CompleteView extends ControlComponent {

    public CompleteView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        int size = PlayerUtils.dp2px(context, 48);
        ImageView replay = new ImageView(context);
        replay.setImageResource(android.R.drawable.ic_menu_rotate);
        replay.setContentDescription("Replay");
        addView(replay, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(v -> {
            VideoView player = getPlayer();
            if (player != null) {
                player.replay();
            }
        });
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }
}
