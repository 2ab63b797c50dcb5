/*
 * Exercises TP_GDTAdUtil's banner, native and splash ad helpers on a plain Robolectric activity;
 * the native ad library answers from whatever ads were queued. Each test builds its own helper.
 * Native results arrive through the shared listener, which appends loaded ads or failure codes to
 * answers in arrival order. The main looper must be idled after a native load, because the
 * listener is called there and not inside the load call.
 */
package com.evvalio.unlock.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.AdView;
import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.gdtnativead.GDTNativeAdDataRef;
import com.qq.e.splash.SplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TP_GDTAdUtilTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FrameLayout container = new FrameLayout(activity);
	private final List<Object> answers = new ArrayList<Object>();
	private final GDTNativeAd.GDTNativeAdListener listener = new GDTNativeAd.GDTNativeAdListener() {
		public void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> list) {
			answers.addAll(list);
		}

		public void onGDTNativeAdFail(int code) {
			answers.add(code);
		}

		public void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef ref) {
		}
	};

	@Test
	public void bannerIsTheContainersOnlyChildAndIsFetched() {
		// The child added first shows that showBannerAD clears the container before adding the
		// banner.
		container.addView(new View(activity));
		AdView banner = new TP_GDTAdUtil().showBannerAD(activity, container);
		assertEquals(1, container.getChildCount());
		assertSame(banner, container.getChildAt(0));
		// With nothing to serve, the banner's no-ad failure is logged under the admsg: tag
		// together with AdView.NO_AD.
		assertTrue(ShadowLog.getLogsForTag("admsg:").get(0).msg.contains("onNoAd:::" + AdView.NO_AD));
	}

	@Test
	public void nativeAdsAnswerThroughTheListener() {
		// Both loaders return an object whose view is the container passed in. With an empty queue
		// the listener first gets NO_AD. The exit-ad load then gets the queued ad.
		assertSame(container, new TP_GDTAdUtil().loadGdtAd(activity, container, listener).getView());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GDTNativeAd.NO_AD, answers.remove(0));
		GDTNativeAdDataRef ad = new GDTNativeAdDataRef("http://127.0.0.1/a.png", 0, 0);
		GDTNativeAd.queueAd(ad);
		assertSame(container, new TP_GDTAdUtil().loadGdtExitAd(activity, container, listener).getView());
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(ad, answers.remove(0));
	}

	@Test
	public void splashAdAnswersItsListener() {
		final int[] failed = { 0 };
		new TP_GDTAdUtil().loadSplashAd(activity, container, new SplashAdListener() {
			public void onAdPresent() {
			}

			public void onAdDismissed() {
			}

			public void onAdFailed(int code) {
				failed[0] = code;
			}
		});
		// Any non-zero code passes. The failure is reported before loadSplashAd returns, since no
		// looper idle comes before the check.
		assertTrue(failed[0] != 0);
	}
}
