/*
 * Loads a drawable resource by id through the shared BaseApplication instance's Resources, so
 * callers need no Context.
 */
package com.tools.base.lib.utils;

import android.graphics.drawable.Drawable;

import com.tools.base.lib.app.BaseApplication;

public class DrawableUtils {
    public static Drawable getDrawable(int id) {
        return BaseApplication.getInstance().getResources().getDrawable(id);
    }
}
