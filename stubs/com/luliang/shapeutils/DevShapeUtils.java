/* Stand-in for the DevShapeUtils library (com.github.LiangLuDev:DevShapeUtils, not served by
 * any registry): entry point that builds GradientDrawable shapes and pressed/checked/selected
 * background selectors in code. Colors given here are color resource ids (R.color.x). */
package com.luliang.shapeutils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.luliang.shapeutils.selector.DevSelector;
import com.luliang.shapeutils.shape.DevShape;

public class DevShapeUtils {

    private static Context sContext;

    private DevShapeUtils() {
    }

    /** Keeps the application context, used to resolve color resources and dp sizes. */
    public static void init(Application application) {
        sContext = application;
    }

    /** The application given to init, or null before init. */
    public static Context getContext() {
        return sContext;
    }

    /** Starts a shape; shapeType is a GradientDrawable shape (RECTANGLE, OVAL, LINE, RING). */
    public static DevShape shape(int shapeType) {
        return new DevShape(shapeType);
    }

    /**
     * Background selector of two solid rectangles: the first color resource is shown while
     * pressed, checked or selected, the second otherwise.
     */
    public static DevSelector selectorBackground(int pressedColorRes, int normalColorRes) {
        return new DevSelector(pressedColorRes, normalColorRes);
    }

    /** Background selector: the first drawable while pressed, checked or selected, else the second. */
    public static DevSelector selectorBackground(Drawable pressedDrawable, Drawable normalDrawable) {
        return new DevSelector(pressedDrawable, normalDrawable);
    }
}
