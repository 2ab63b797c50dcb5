/*
 * Stand-in for one ad of the GDT ad service's native ads (not rebuilt). It keeps what it was
 * given and whether it was exposed or clicked.
 */
package com.qq.e.gdtnativead;

import android.view.View;

public class GDTNativeAdDataRef {

	private final String imgUrl;
	private final int appStatus;
	private final int progress;
	public boolean exposured = false;
	public boolean clicked = false;

	public GDTNativeAdDataRef(String imgUrl, int appStatus, int progress) {
		this.imgUrl = imgUrl;
		this.appStatus = appStatus;
		this.progress = progress;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public int getProgress() {
		return progress;
	}

	public void onExposured(View view) {
		exposured = true;
	}

	public void onClicked() {
		clicked = true;
	}
}
