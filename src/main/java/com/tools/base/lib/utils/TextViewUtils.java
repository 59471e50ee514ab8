/*
 * Sets a TextView's text and places one drawable on the side chosen by an integer code.
 */
package com.tools.base.lib.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TextViewUtils {

    /**
     * 设置文字和图标
     *
     * @param gravity 图标位置：0左，1上，2右，3下
     */
    public static void setDrawable(TextView textView, int drawableRes, String text, int gravity) {
        textView.setText(text);
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // intrinsic dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // A gravity outside 0 to 3 leaves all four sides empty, so only the text shows.
        textView.setCompoundDrawables(gravity == 0 ? drawable : null, gravity == 1 ? drawable : null,
                gravity == 2 ? drawable : null, gravity == 3 ? drawable : null);
    }
}
