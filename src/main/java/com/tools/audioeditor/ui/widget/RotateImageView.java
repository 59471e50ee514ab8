/*
 * Image view that fetches a thread object from ThreadUtils when constructed and, on its first
 * draw, keeps a reference to the drawable set on it at that moment.
 */
package com.tools.audioeditor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tools.base.lib.utils.ThreadUtils;

public class RotateImageView extends AppCompatImageView {
    private Drawable mDrawable;
    private Thread mThread = null;
    public RotateImageView(Context context) {
        super(context);
        init();
    }

    public RotateImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public RotateImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so mThread is assigned however the view is created.
     */
    private void init() {
        mThread = ThreadUtils.getThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only the first draw stores the drawable, so a drawable set later does not replace
        // mDrawable.
        if (mDrawable == null) {
            mDrawable = getDrawable();
        }
    }
}
