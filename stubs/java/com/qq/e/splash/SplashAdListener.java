/* Stand-in for the GDT ad service's splash listener (not rebuilt). */
package com.qq.e.splash;

public interface SplashAdListener {
	void onAdPresent();

	void onAdDismissed();

	void onAdFailed(int code);
}
