/*
 * Caches the screen width from the first context passed in; every later call reuses that width.
 */
package com.evvalio.utils;

import android.content.Context;

/** 对话框等按屏幕宽度适配的尺寸 */
public class PhoneScreenAdpt {

	private static PhoneScreenAdpt instance = null;
	private int screenWidth;

	private PhoneScreenAdpt(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static PhoneScreenAdpt getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneScreenAdpt(context);
		}
		return instance;
	}

	/** 对话框宽度为屏幕宽度的 5/6 */
	public int getdialog_width() {
		// For example, a screen 1080 px wide gives 900.
		return screenWidth * 5 / 6;
	}
}
