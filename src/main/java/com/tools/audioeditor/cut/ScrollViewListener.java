package com.tools.audioeditor.cut;

/**
 * Told of every scroll change of an ObservableScrollView, whether from a touch or from scrollTo.
 */
public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY, boolean isTouch);
}
