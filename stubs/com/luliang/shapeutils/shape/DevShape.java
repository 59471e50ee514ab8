/* Stand-in for the DevShapeUtils library (com.github.LiangLuDev:DevShapeUtils, not served by
 * any registry): fluent builder of a GradientDrawable. Sizes are in dp; colors are color
 * resource ids (an int that is not a resource id of this app or of android is used as a color
 * value as it is). */
package com.luliang.shapeutils.shape;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.luliang.shapeutils.DevShapeUtils;

import java.util.Locale;

public class DevShape {

    private final int mShapeType;

    private Integer mSolidColor;
    private int[] mGradientColors;
    private int mGradientType = GradientDrawable.LINEAR_GRADIENT;
    private float mGradientRadiusDp;
    private GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;

    /** Corner radii in dp: top-left, top-right, bottom-right, bottom-left. */
    private final float[] mRadiiDp = new float[4];
    private boolean mHasRadius;

    private float mStrokeWidthDp;
    private Integer mStrokeColor;
    private float mDashWidthDp;
    private float mDashGapDp;

    public DevShape(int shapeType) {
        this.mShapeType = shapeType;
    }

    /** Fill color (resource id). Replaces any gradient set before. */
    public DevShape solid(int colorRes) {
        mSolidColor = colorRes;
        mGradientColors = null;
        return this;
    }

    /** Same corner radius (dp) on all four corners. */
    public DevShape radius(float radiusDp) {
        for (int i = 0; i < 4; i++) {
            mRadiiDp[i] = radiusDp;
        }
        mHasRadius = true;
        return this;
    }

    /** Top-left corner radius (dp). */
    public DevShape tlRadius(float radiusDp) {
        mRadiiDp[0] = radiusDp;
        mHasRadius = true;
        return this;
    }

    /** Solid border: width in dp, color resource id. */
    public DevShape line(int widthDp, int colorRes) {
        mStrokeWidthDp = widthDp;
        mStrokeColor = colorRes;
        mDashWidthDp = 0;
        mDashGapDp = 0;
        return this;
    }

    /** Dashed border: width, dash length and gap in dp, color resource id. */
    public DevShape dashLine(int widthDp, int colorRes, int dashWidthDp, int dashGapDp) {
        mStrokeWidthDp = widthDp;
        mStrokeColor = colorRes;
        mDashWidthDp = dashWidthDp;
        mDashGapDp = dashGapDp;
        return this;
    }

    /** Linear top-to-bottom gradient between two color resources. Replaces any solid fill. */
    public DevShape gradient(int startColorRes, int endColorRes) {
        return setGradient(GradientDrawable.LINEAR_GRADIENT, new int[]{startColorRes, endColorRes});
    }

    /** Linear gradient over the given color resources (top to bottom until orientation is set). */
    public DevShape gradientLinear(int... colorRes) {
        return setGradient(GradientDrawable.LINEAR_GRADIENT, colorRes);
    }

    /** Radial gradient from the center out to radiusDp over the given color resources. */
    public DevShape gradientRadial(int radiusDp, int... colorRes) {
        mGradientRadiusDp = radiusDp;
        return setGradient(GradientDrawable.RADIAL_GRADIENT, colorRes);
    }

    /** Sweep gradient around the center over the given color resources. */
    public DevShape gradientSweep(int... colorRes) {
        return setGradient(GradientDrawable.SWEEP_GRADIENT, colorRes);
    }

    /**
     * Direction of a linear gradient: the name of a GradientDrawable.Orientation, e.g.
     * "TOP_BOTTOM", "LEFT_RIGHT", "TL_BR" (case does not matter).
     */
    public DevShape orientation(String orientation) {
        if (orientation == null) {
            throw new IllegalArgumentException("orientation is null");
        }
        mOrientation = GradientDrawable.Orientation.valueOf(orientation.trim().toUpperCase(Locale.ROOT));
        return this;
    }

    /** Builds the drawable with the view's context and sets it as the view's background. */
    public void into(View view) {
        view.setBackground(build(view.getContext()));
    }

    /** Builds a new drawable, resolving resources with the context given to DevShapeUtils.init. */
    public Drawable build() {
        return build(DevShapeUtils.getContext());
    }

    private DevShape setGradient(int type, int[] colors) {
        if (colors == null || colors.length < 2) {
            throw new IllegalArgumentException("a gradient needs at least two colors");
        }
        mGradientType = type;
        mGradientColors = colors.clone();
        mSolidColor = null;
        return this;
    }

    private Drawable build(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShapeType);
        if (mGradientColors != null) {
            int[] colors = new int[mGradientColors.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = color(context, mGradientColors[i]);
            }
            drawable.setGradientType(mGradientType);
            drawable.setOrientation(mOrientation);
            if (mGradientType == GradientDrawable.RADIAL_GRADIENT) {
                drawable.setGradientRadius(px(context, mGradientRadiusDp));
            }
            drawable.setColors(colors);
        } else if (mSolidColor != null) {
            drawable.setColor(color(context, mSolidColor));
        }
        if (mHasRadius) {
            float tl = px(context, mRadiiDp[0]);
            float tr = px(context, mRadiiDp[1]);
            float br = px(context, mRadiiDp[2]);
            float bl = px(context, mRadiiDp[3]);
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        }
        if (mStrokeColor != null) {
            int width = Math.round(px(context, mStrokeWidthDp));
            int strokeColor = color(context, mStrokeColor);
            if (mDashWidthDp > 0) {
                drawable.setStroke(width, strokeColor, px(context, mDashWidthDp), px(context, mDashGapDp));
            } else {
                drawable.setStroke(width, strokeColor);
            }
        }
        return drawable;
    }

    private static float px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    private static int color(Context context, int colorRes) {
        // Resource ids look like 0xPPTTEEEE with a package byte 0x01..0x7f and a non-zero type.
        int pkg = colorRes >>> 24;
        if (context != null && pkg >= 0x01 && pkg <= 0x7f && ((colorRes >> 16) & 0xff) != 0) {
            try {
                return ContextCompat.getColor(context, colorRes);
            } catch (Resources.NotFoundException ignored) {
                // Not a color resource: use it as a color value.
            }
        }
        return colorRes;
    }
}
