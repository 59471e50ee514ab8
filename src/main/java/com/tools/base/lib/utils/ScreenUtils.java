/*
 * Returns screen dimensions in pixels. Three methods read the resources' DisplayMetrics, while
 * getRealScreenSize asks the Activity's display for its full size.
 */
package com.tools.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（px）
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The values follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 包含状态栏和导航栏的屏幕尺寸
     */
    public static Point getRealScreenSize(Activity activity) {
        Point point = new Point();
        // getRealSize reports the whole physical display, independent of the window's own size.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
