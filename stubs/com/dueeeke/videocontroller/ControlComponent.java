/* Stand-in for the DKPlayer library (com.dueeeke.videocontroller, not served by any registry):
   base of the views a StandardVideoController stacks over the picture; each one follows the
   play state and whether the controls are shown. */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class ControlComponent extends FrameLayout {

    private StandardVideoController mController;

    protected ControlComponent(Context context) {
        super(context);
    }

    void attach(StandardVideoController controller) {
        mController = controller;
    }

    protected StandardVideoController getController() {
        return mController;
    }

    /** The player this component controls, null until the controller is set on a VideoView. */
    protected VideoView getPlayer() {
        return mController != null ? mController.getVideoView() : null;
    }

    /** Called with every VideoView.STATE_... change. */
    public abstract void onPlayStateChanged(int playState);

    /** Called when the controller shows (true) or hides (false) its controls. */
    public void onVisibilityChanged(boolean isShowing) {
    }

    /**
     * Id of the app's resource named {@code name} (declared in the app's res/values/ids.xml), so
     * that callers can find this library's views with R.id.name; View.NO_ID when missing.
     */
    protected int appId(String name) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }
}
