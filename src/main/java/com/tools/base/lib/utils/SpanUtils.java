/*
 * Declares only a callback interface whose single method receives a SpannableString.
 */
package com.tools.base.lib.utils;

import android.text.SpannableString;

public class SpanUtils {

    /**
     * 文字中可点击部分的点击回调
     */
    public interface OnSpanClickListener {
        void onClick(SpannableString spannableString);
    }
}
