/* Stand-in for the DKPlayer library (com.dueeeke.videoplayer, not served by any registry):
   the unit conversion the app uses when laying out the player's controls. */
package com.dueeeke.videoplayer.util;

import android.content.Context;

public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** dp to whole pixels, rounded, for the context's screen density. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
