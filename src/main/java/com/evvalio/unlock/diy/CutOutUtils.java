/*
 * Computes the largest centred crop of an image that matches the screen's aspect ratio, and leaves
 * the result in the public cut fields.
 */
package com.evvalio.unlock.diy;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 计算图片按屏幕宽高比居中裁剪的区域
 */
public class CutOutUtils {

	private DisplayMetrics mMetrics;
	public int cutX, cutY, cutWidth, cutHeight;

	public CutOutUtils(Context context) {
		mMetrics = context.getResources().getDisplayMetrics();
	}

	public void calcCutMode(int width, int height) {
		float screenRatio = mMetrics.widthPixels / (float) mMetrics.heightPixels;
		cutWidth = width;
		cutHeight = height;
		// An image wider than the screen ratio is trimmed in width, and any other image is trimmed
		// in height. For example, 1000x500 on a screen with ratio 0.5 gives cutWidth 250, cutX 375
		// and cutY 0.
		if (width / (float) height > screenRatio) {
			cutWidth = Math.max(1, Math.round(height * screenRatio));
		} else {
			cutHeight = Math.max(1, Math.round(width / screenRatio));
		}
		cutX = (width - cutWidth) / 2;
		cutY = (height - cutHeight) / 2;
	}
}
