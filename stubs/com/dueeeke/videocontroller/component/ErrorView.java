/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   the layer shown when the source cannot be played; tapping it tries again. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.dueeeke.videocontroller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class ErrorView extends ControlComponent {

    public ErrorView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        setVisibility(GONE);
        TextView message = new TextView(context);
        message.setText("Playback failed. Tap to retry.");
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setOnClickListener(v -> {
            VideoView player = getPlayer();
            if (player != null) {
                player.replay();
            }
        });
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
