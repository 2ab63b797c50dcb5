/*
 * Callbacks that HomeListen calls for the homekey and recentapps reasons.
 */
package com.evvalio.utils;

public interface OnHomeBtnPressListener {
	public void onHomeBtnPress();

	public void onHomeBtnLongPress();
}
