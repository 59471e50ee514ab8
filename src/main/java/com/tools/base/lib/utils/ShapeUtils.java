/*
 * Applies solid, outlined, dashed or gradient rectangle and oval backgrounds to a view through the
 * DevShapeUtils builder. Each overload builds one shape and ends in into(view), so the most recent
 * call decides the view's background.
 */
package com.tools.base.lib.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.luliang.shapeutils.DevShapeUtils;

public class ShapeUtils {

    public static void setOvalShape(int color, View view) {
        DevShapeUtils.shape(GradientDrawable.OVAL).solid(color).into(view);
    }

    public static void setRectangleShape(int color, View view) {
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).solid(color).into(view);
    }

    public static void setRectangleShape(int color, View view, int cornorRadius) {
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).solid(color).radius(cornorRadius).into(view);
    }

    public static void setRectangleShapeForTop2Left(int color, View view, int cornorRadius) {
        // Only the top-left corner is rounded, and the other three stay square.
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).solid(color).tlRadius(cornorRadius).into(view);
    }
    public static void setHalfRectangleShape(int color, View view) {
        // 999 exceeds half the height of ordinary views, and a GradientDrawable limits a corner
        // radius to half the shorter side, so both short ends become semicircles.
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).solid(color).radius(999.0F).into(view);
    }


    /**
     * Here color is the outline color and cornorWidth is the outline thickness; no solid fill is
     * set, so only the border is drawn.
     */
    public static void setRectangleShape(int color, int cornorWidth, int cornorRadius, View view) {
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).
                line(cornorWidth, color).radius(cornorRadius).into(view);
    }

    /**
     * widht and gap go to dashLine as the dash length and the space between dashes, on top of the
     * same outline as the overload above.
     */
    public static void setRectangleShape(int color, int cornorWidth, int cornorRadius, View view, int widht, int gap) {
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).


                dashLine(cornorWidth, color, widht, gap).radius(cornorRadius).into(view);
    }

    /**
     * Two-color gradient in the builder's default direction; the next overload passes an
     * orientation string through to the builder instead.
     */
    public static void setRectangleShape(int startColor, int endColor, View view) {
        DevShapeUtils.shape(GradientDrawable.RECTANGLE).gradient(startColor, endColor).into(view);
    }

    public static void setRectangleShape(int startColor, int endColor, String orientation,
                                         View view) {
        DevShapeUtils.shape(GradientDrawable.RECTANGLE)

                .gradientLinear(new int[]{startColor, endColor})
                .orientation(orientation)
                .into(view);
    }

    /**
     * Sweep gradient that turns around the center from startColor to endColor.
     */
    public static void setOvalShape(int startColor, int endColor, View view) {
        DevShapeUtils.shape(GradientDrawable.OVAL)
                .gradientSweep(new int[]{startColor, endColor})
                .into(view);
    }

    /**
     * Radial gradient that starts at centerColor in the middle and reaches endColor at
     * gradientRadius.
     */
    public static void setOvalShape(int centerColor, int endColor, int gradientRadius, View view) {
        DevShapeUtils.shape(GradientDrawable.OVAL)
                .gradientRadial(gradientRadius, new int[]{centerColor, endColor})
                .into(view);
    }
}
