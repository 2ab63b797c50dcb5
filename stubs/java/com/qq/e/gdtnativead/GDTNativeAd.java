/*
 * Stand-in for the GDT ad service's native ads (not rebuilt). The service serves no ad: loadAd
 * answers onGDTNativeAdFail, unless a test's own call has queued ads with queueAd, which loadAd
 * then hands to onGDTNativeAdLoaded. Like the service, it answers later, on the main looper.
 */
package com.qq.e.gdtnativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAd {

	public static final int NO_AD = 501;
	private static final List<GDTNativeAdDataRef> queued = new ArrayList<GDTNativeAdDataRef>();
	private final GDTNativeAdListener listener;

	public interface GDTNativeAdListener {
		void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> list);

		void onGDTNativeAdFail(int code);

		void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef ref);
	}

	public GDTNativeAd(Context context, String appId, String posId, GDTNativeAdListener listener) {
		this.listener = listener;
	}

	public static void queueAd(GDTNativeAdDataRef ad) {
		queued.add(ad);
	}

	public void loadAd(int count) {
		final List<GDTNativeAdDataRef> ads = new ArrayList<GDTNativeAdDataRef>();
		while (ads.size() < count && !queued.isEmpty()) {
			ads.add(queued.remove(0));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ads.isEmpty()) {
					listener.onGDTNativeAdFail(NO_AD);
				} else {
					listener.onGDTNativeAdLoaded(ads);
				}
			}
		});
	}
}
