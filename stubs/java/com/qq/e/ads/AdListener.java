/* Stand-in for the GDT ad service's banner listener (not rebuilt). */
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onNoAd(int code);

	void onBannerClosed();

	void onAdReceiv();

	void onAdExposure();

	void onAdClicked();
}
