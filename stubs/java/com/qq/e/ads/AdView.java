/*
 * Stand-in for the GDT ad service's banner view (not rebuilt): a plain View that serves no ad,
 * so fetchAd answers onNoAd.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public static final int NO_AD = 501;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		if (listener != null) {
			listener.onNoAd(NO_AD);
		}
	}
}
