/* Stand-in for the DevShapeUtils library (com.github.LiangLuDev:DevShapeUtils, not served by
 * any registry): builds a text ColorStateList from two color values (not resource ids). */
package com.luliang.shapeutils.selector;

import android.content.res.ColorStateList;

public class ColorSelector {

    private int mPressedColor;
    private int mNormalColor;

    private ColorSelector() {
    }

    /** A new selector builder. */
    public static ColorSelector getInstance() {
        return new ColorSelector();
    }

    /** pressedColor while pressed, checked or selected; normalColor otherwise (color values). */
    public ColorSelector selectorColor(int pressedColor, int normalColor) {
        mPressedColor = pressedColor;
        mNormalColor = normalColor;
        return this;
    }

    public ColorStateList build() {
        return new ColorStateList(
                new int[][]{
                        {android.R.attr.state_pressed},
                        {android.R.attr.state_checked},
                        {android.R.attr.state_selected},
                        {}
                },
                new int[]{mPressedColor, mPressedColor, mPressedColor, mNormalColor});
    }
}
