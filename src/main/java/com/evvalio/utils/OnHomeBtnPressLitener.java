package com.evvalio.utils;

public interface OnHomeBtnPressLitener {
	public void onHomeBtnPress();

	public void onHomeBtnLongPress();
}
