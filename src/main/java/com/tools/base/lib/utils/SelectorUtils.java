/*
 * Builds state-dependent backgrounds and text colors, using either a plain StateListDrawable or
 * the DevShapeUtils selector builders, and applies each result to the view at once. A later call
 * replaces the background or text color set by an earlier one.
 */
package com.tools.base.lib.utils;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.luliang.shapeutils.DevShapeUtils;
import com.luliang.shapeutils.selector.ColorSelector;
import com.luliang.shapeutils.shape.DevShape;

/**
 * 选择器
 */
public class SelectorUtils {
    /**
     * Expects color resource ids rather than color values; they are resolved through
     * DevShapeUtils' context, and the default color is passed to selectorColor before the selected
     * one.
     */
    public static void setTextSelector(TextView textView, int text_select_color, int text_default_color) {
        textView.setTextColor(ColorSelector.getInstance()
                .selectorColor(
                        DevShapeUtils.getContext().getResources().getColor(text_default_color),
                        DevShapeUtils.getContext().getResources().getColor(text_select_color)
                ).build());
    }

    public static void setBackground(View view, int unSelectImage, int selectImage) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The negated attribute matches whenever the view is not checked, so the two entries cover
        // both states and exactly one applies.
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_checked},
                view.getContext().getResources().getDrawable(unSelectImage));
        stateListDrawable.addState(
                new int[]{android.R.attr.state_checked},
                view.getContext().getResources().getDrawable(selectImage));
        view.setBackground(stateListDrawable);
    }

    /**
     * Takes raw color ints, not resource ids; startColor is the first state given to the builder
     * and endColor the second, and the text colors in the overload below follow the same order.
     */
    public static void selectorBackground(int startColor, int endColor, View view) {
        DevShapeUtils.selectorBackground(startColor, endColor).into(view);
    }

    public static void selectorBackground(int startColor, int endColor,
                                          int startTextColor, int endTextColor, View view) {
        DevShapeUtils.selectorBackground(startColor, endColor)
                .selectorColor(startTextColor, endTextColor).into(view);
    }

    public static void selectorBackground(int startColor, int endColor,
                                          int startTextColor, int endTextColor, int radius, View view) {
        DevShape startShape = DevShapeUtils.shape(GradientDrawable.RECTANGLE).solid(startColor);
        // The int radius is widened to float, and both state shapes share it so the corner size
        // stays the same when the state changes.
        float cornerRadius = radius;
        DevShapeUtils.selectorBackground(startShape.radius(cornerRadius).build(),
                DevShapeUtils.shape(GradientDrawable.RECTANGLE).solid(endColor).radius(cornerRadius).build())
                .selectorColor(startTextColor, endTextColor).into(view);

    }

}
