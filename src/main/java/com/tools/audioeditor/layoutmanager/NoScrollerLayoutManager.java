/*
 * A grid layout manager that keeps all of GridLayoutManager's layout behaviour but reports that
 * vertical scrolling is impossible, so a RecyclerView using it never scrolls its items vertically;
 * each constructor passes its arguments straight to the parent.
 */
package com.tools.audioeditor.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * @Description: 创建自定义的LayoutManager
 */
public class NoScrollerLayoutManager extends GridLayoutManager {
    public NoScrollerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollerLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Only vertical scrolling is blocked, so with a horizontal orientation the list can still
     * scroll horizontally.
     */
    public NoScrollerLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /*与默认的布局管理器的不同之处，就是在canScrollVertically直接返回了false，
     *这样不管什么情况都不允许垂直滚动。*/
    @Override
    public boolean canScrollVertically() {//关键所在
        //垂直方向不需要滚动
        return false;
    }

}
