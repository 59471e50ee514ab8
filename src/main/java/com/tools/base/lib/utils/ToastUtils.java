package com.tools.base.lib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class ToastUtils
{

	/**
	 * Only the static members are meant to be used, so constructing this class throws.
	 */
	private ToastUtils()
	{
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Global switch read by every show method. Setting it to false suppresses all toasts app-wide.
	 */
	public static boolean isShow = true;

	public static void showToast(boolean isShow){
		// Writes the shared static flag, so it affects every caller.
		ToastUtils.isShow = isShow;
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showShort(Context context, CharSequence message)
	{
		if (isShow)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showShort(Context context, int message)
	{
		// Here message is a string resource ID that Toast resolves, not text to display.
		if (isShow)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showLong(Context context, CharSequence message)
	{
		if (isShow)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showLong(Context context, int message)
	{
		if (isShow)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** 如果不想Toast屏幕中心 */
	public static final int POSITION_TOP = 1;
	/**
	 * These values are matched by the switch in the positioned methods. Any other value keeps the
	 * toast's default gravity.
	 */
	public static final int POSITION_CENTER = 2;
	public static final int POSITION_BOTTOM = 3;

	/**
	 * 自定义Toast
	 * @param context
	 * @param message
	 * @param postion  显示位置
	 * @param xOffset
	 * @param yOffset
	 */
	public static void showLong(Context context, String message,
								int postion, int xOffset, int yOffset) {
		// Checked before building the toast, so nothing is created while toasts are disabled.
		if (!isShow)
			return;
		Toast t = new Toast(context);
		t = Toast.makeText(context, message, Toast.LENGTH_LONG);
		// xOffset and yOffset are pixel offsets from the edge chosen by the gravity.
		switch (postion) {
			case 1:
				t.setGravity(Gravity.TOP, xOffset, yOffset);
				break;
			case 2:
				t.setGravity(Gravity.CENTER, xOffset, yOffset);
				break;
			case 3:
				t.setGravity(Gravity.BOTTOM, xOffset, yOffset);
				break;
		}
		t.show();
	}

	/**
	 * 自定义Toast
	 * @param context
	 * @param message
	 * @param postion  显示位置
	 * @param xOffset
	 * @param yOffset
	 */
	public static void showLong(Context context, int message,
								int postion, int xOffset, int yOffset) {
		if (!isShow)
			return;
		Toast t = new Toast(context);
		t = Toast.makeText(context, message, Toast.LENGTH_LONG);
		switch (postion) {
			case 1:
				t.setGravity(Gravity.TOP, xOffset, yOffset);
				break;
			case 2:
				t.setGravity(Gravity.CENTER, xOffset, yOffset);
				break;
			case 3:
				t.setGravity(Gravity.BOTTOM, xOffset, yOffset);
				break;
		}
		t.show();
	}

	/**
	 * 自定义Toast
	 * @param context
	 * @param message
	 * @param postion  显示位置
	 * @param xOffset
	 * @param yOffset
	 */
	public static void showShort(Context context, String message,
								int postion, int xOffset, int yOffset) {
		if (!isShow)
			return;
		Toast t = new Toast(context);
		t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		switch (postion) {
			case 1:
				t.setGravity(Gravity.TOP, xOffset, yOffset);
				break;
			case 2:
				t.setGravity(Gravity.CENTER, xOffset, yOffset);
				break;
			case 3:
				t.setGravity(Gravity.BOTTOM, xOffset, yOffset);
				break;
		}
		t.show();
	}

	/**
	 * 自定义Toast
	 * @param context
	 * @param message
	 * @param postion  显示位置
	 * @param xOffset
	 * @param yOffset
	 */
	public static void showShort(Context context, int message,
								int postion, int xOffset, int yOffset) {
		if (!isShow)
			return;
		Toast t = new Toast(context);
		t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		switch (postion) {
			case 1:
				t.setGravity(Gravity.TOP, xOffset, yOffset);
				break;
			case 2:
				t.setGravity(Gravity.CENTER, xOffset, yOffset);
				break;
			case 3:
				t.setGravity(Gravity.BOTTOM, xOffset, yOffset);
				break;
		}
		t.show();
	}
}
