/*
 * A horizontal scroll view that forwards each scroll change to one optional listener, passing a
 * touch flag along with the offsets.
 */
package com.tools.audioeditor.cut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ScrollViewListener scrollViewListener = null;

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	/**
	 * Starts true, and nothing in this class ever changes it.
	 */
	private boolean isTouch =true;
	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// The superclass handles the scroll first; the listener is then told the new and old
		// offsets.
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldX, oldY,isTouch);
		}
	}
}
