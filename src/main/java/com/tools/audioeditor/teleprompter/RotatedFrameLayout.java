/*
 * A FrameLayout that places every child at its top-left corner and stretches it to the layout's
 * own current size, ignoring each child's measured size, gravity and margins.
 */
package com.tools.audioeditor.teleprompter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RotatedFrameLayout extends FrameLayout {

    public RotatedFrameLayout(Context context) {
        super(context);
    }

    public RotatedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 强制所有子视图使用原始尺寸布局（不旋转）
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 使用原始宽高（未旋转）进行布局
            child.layout(0, 0, getWidth(), getHeight());
        }
    }
}
