/*
 * Small helpers that inflate a layout and create LinearLayout and FrameLayout layout params of a
 * given size.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewUtils {

    public static View inflateView(Context context, int layoutRes) {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied, so the caller sets layout params when it adds the view.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static FrameLayout.LayoutParams getFrameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
