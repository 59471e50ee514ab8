/*
 * Works around adjustResize by resizing the activity's content by hand. A global-layout listener
 * recomputes the height from the top of the content frame down to the bottom of the visible
 * window. When that height changes, the first child of the content frame is either set to it or
 * returned to MATCH_PARENT.
 */
package com.tools.audioeditor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时缩小界面的高度，让输入框不被键盘挡住。
 * 沉浸式状态栏（ImmersionBar）下 adjustResize 不起作用，这里按可见区域手动调整内容布局的高度。
 */
public class SoftHideKeyBoardUtil {

    private final View mChildOfContent;
    private final FrameLayout mContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize check.
     */
    private int usableHeightPrevious;

    /**
     * 在 setContentView 之后调用（BaseActivity 在 super.onCreate 里已设置好布局）
     */
    public static void assistActivity(Activity activity) {
        // No reference is returned or kept here. The instance stays alive only through the layout
        // listener it registers.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        // Only the first child of android.R.id.content is resized, so there must already be a
        // content view.
        mChildOfContent = mContent.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Global layout fires often, so nothing is changed unless the usable height has actually
        // moved.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int screenHeight = mChildOfContent.getRootView().getHeight();
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // 可见区域比整个窗口矮了四分之一以上，认为键盘弹出了
        if (screenHeight - r.bottom > screenHeight / 4) {
            params.height = usableHeightNow;
        } else {
            // Going back to MATCH_PARENT lets the child fill the frame again once the keyboard is
            // gone.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
    }

    /**
     * 内容区顶部到可见区域底部的高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        // The frame's on-screen top and its top padding are subtracted, so the height is measured
        // inside the content frame and not from the top of the screen.
        return r.bottom - location[1] - mContent.getPaddingTop();
    }
}
