/*
 * Debounces clicks per view id: a click is accepted, and its time recorded, only when at least
 * 1000 ms have passed since the last accepted click on that id, so clicks at 0, 600 and 1100 ms
 * give accept, reject, accept.
 */
package com.tools.audioeditor.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class MultiClickUtils {

	private static final int MIN_CLICK_DELAY_TIME = 1000;

	private static final Map<Integer, Long> mViews = new HashMap<>();

	public static boolean isMultiClick(View v) {
		long curTime = System.currentTimeMillis();
		int viewId = v.getId();
		if (curTime - getLastClickTime(viewId) >= MIN_CLICK_DELAY_TIME) {
			put(viewId, curTime);
			return false;
		}
		return true;
	}

	public static void put(int viewId, long curTime) {
		// The map is cleared once it holds more than 20 ids, which caps memory but also lets the
		// next click on any view through.
		if (mViews.size() > 20) {
			mViews.clear();
		}
		mViews.put(viewId, curTime);
	}

	private static long getLastClickTime(int viewId) {
		if (mViews.containsKey(viewId)) {
			return (long) mViews.get(viewId);
		} else {
			return 0;
		}
	}
}
