/* Stand-in for the DevShapeUtils library (com.github.LiangLuDev:DevShapeUtils, not served by
 * any registry): a background selector (StateListDrawable) with optional text colors, returned
 * by DevShapeUtils.selectorBackground. The pressed drawable/color is used while the view is
 * pressed, checked or selected. Colors are color resource ids (R.color.x). */
package com.luliang.shapeutils.selector;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class DevSelector {

    private static final int[][] ACTIVE_STATES = {
            {android.R.attr.state_pressed},
            {android.R.attr.state_checked},
            {android.R.attr.state_selected}
    };

    private final Drawable mPressedDrawable;
    private final Drawable mNormalDrawable;
    private final int mPressedColorRes;
    private final int mNormalColorRes;

    private boolean mHasTextColor;
    private int mPressedTextColorRes;
    private int mNormalTextColorRes;

    public DevSelector(int pressedColorRes, int normalColorRes) {
        mPressedDrawable = null;
        mNormalDrawable = null;
        mPressedColorRes = pressedColorRes;
        mNormalColorRes = normalColorRes;
    }

    public DevSelector(Drawable pressedDrawable, Drawable normalDrawable) {
        mPressedDrawable = pressedDrawable;
        mNormalDrawable = normalDrawable;
        mPressedColorRes = 0;
        mNormalColorRes = 0;
    }

    /** Text colors (resource ids) for a TextView target: pressed/checked/selected, then normal. */
    public DevSelector selectorColor(int pressedColorRes, int normalColorRes) {
        mHasTextColor = true;
        mPressedTextColorRes = pressedColorRes;
        mNormalTextColorRes = normalColorRes;
        return this;
    }

    /** Sets the selector as the background and, for a TextView, the text colors. */
    public void into(View view) {
        Context context = view.getContext();
        StateListDrawable background = new StateListDrawable();
        for (int[] state : ACTIVE_STATES) {
            background.addState(state, pressedDrawable(context));
        }
        background.addState(new int[]{}, normalDrawable(context));
        view.setBackground(background);

        if (mHasTextColor && view instanceof TextView) {
            ((TextView) view).setTextColor(ColorSelector.getInstance()
                    .selectorColor(color(context, mPressedTextColorRes), color(context, mNormalTextColorRes))
                    .build());
        }
    }

    private Drawable pressedDrawable(Context context) {
        return mPressedDrawable != null ? copy(mPressedDrawable) : solid(context, mPressedColorRes);
    }

    private Drawable normalDrawable(Context context) {
        return mNormalDrawable != null ? copy(mNormalDrawable) : solid(context, mNormalColorRes);
    }

    /** Each state gets its own drawable instance when the drawable can be copied. */
    private static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    private static Drawable solid(Context context, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color(context, colorRes));
        return drawable;
    }

    private static int color(Context context, int colorRes) {
        // Resource ids look like 0xPPTTEEEE with a package byte 0x01..0x7f and a non-zero type.
        int pkg = colorRes >>> 24;
        if (pkg >= 0x01 && pkg <= 0x7f && ((colorRes >> 16) & 0xff) != 0) {
            try {
                return ContextCompat.getColor(context, colorRes);
            } catch (Resources.NotFoundException ignored) {
                // Not a color resource: use it as a color value.
            }
        }
        return colorRes;
    }
}
