/*
 * Stand-in for the GDT ad service's splash ad (not rebuilt): it serves no ad, so creating it
 * answers onAdFailed.
 */
package com.qq.e.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAd {

	public static final int NO_AD = 501;

	public SplashAd(Activity activity, ViewGroup container, String appId, String posId, SplashAdListener listener) {
		listener.onAdFailed(NO_AD);
	}
}
