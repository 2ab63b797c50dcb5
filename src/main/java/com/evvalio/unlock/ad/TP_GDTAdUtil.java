/*
 * Loads ads from one ad SDK into the app's views, using one app id plus a per-placement position
 * id from the constants below. Banners get a logging listener, go into the caller's container and
 * are then fetched. Splash ads start by being constructed with the caller's listener. Native ads
 * are requested one at a time, and their results go to the caller's listener. No state is kept
 * between calls.
 */
package com.evvalio.unlock.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.splash.SplashAd;
import com.qq.e.splash.SplashAdListener;

public class TP_GDTAdUtil {
	
	private static final String TAG = TP_GDTAdUtil.class.getSimpleName();
	
	public static final String GDTNativeAdPosId = "YOUR_GDT_NATIVE_AD_POS_ID";
	
	//final 出口
	public static final String GDTNativeAdEXITPosId = "YOUR_GDT_NATIVE_AD_EXIT_POS_ID";

	public static final String BannerPosId = "YOUR_GDT_BANNER_POS_ID";
	
	public static final String APPId="YOUR_GDT_APP_ID";
	
	public static final String SplashPosId="YOUR_GDT_SPLASH_POS_ID";
	
	/**
	 * Clears the container so it holds only the new banner, and fetches only after attaching the
	 * view; the returned view lets the caller keep or remove it.
	 */
	public AdView showBannerAD(Activity c,ViewGroup container){
		
		AdView bv = new AdView(c, AdSize.BANNER, APPId, BannerPosId);
		bv.setAdListener(new AdListener() {

			@Override
			public void onNoAd() {
				Log.i("admsg:","Banner AD LoadFail");
			}
			@Override
			public void onBannerClosed() {
				Log.i("admsg:","Banner AD Closed");
			}
			@Override
			public void onAdReceiv() {
				Log.i("admsg:","Banner AD Ready to show");
			}
			@Override
			public void onAdExposure() {
				Log.i("admsg:","Banner AD Exposured");
			}
			@Override
			public void onAdClicked() {
				Log.i("admsg:","Banner AD Clicked");
			}
			@Override
			public void onNoAd(int errorCode) {
				Log.i("admsg:","Banner AD onNoAd:::" + errorCode);
			}
			
		});
		container.removeAllViews();
		container.addView(bv);
		bv.fetchAd(new AdRequest());

		return bv;
	}
	
	/**
	 * No reference to the SplashAd is kept; events reach the caller only through lis.
	 */
	public void loadSplashAd(Activity c,ViewGroup container,SplashAdListener lis){
		new SplashAd(c, container, APPId, SplashPosId, lis);
	}
	
	/**
	 * The ad is not placed into container here; the returned AQuery wraps it for the caller's
	 * listener to fill once the ad arrives, and a failing load shows a toast instead of throwing.
	 */
	public AQuery loadGdtAd(Context c,ViewGroup container,GDTNativeAd.GDTNativeAdListener adLis){
		
		AQuery aq = new AQuery(container);
		
		GDTNativeAd ad = new GDTNativeAd(c,APPId,GDTNativeAdPosId,adLis);
		
		try {
			ad.loadAd(1);// 请求广告条数
		} catch (Exception e) {
			Toast.makeText(c, "GDTNativeAd load error", Toast.LENGTH_SHORT).show();
		}
		
		return aq;
		
	}
	
	/**
	 * Same flow as loadGdtAd, but with the exit position id.
	 */
	public AQuery loadGdtExitAd(Context c,ViewGroup container,GDTNativeAd.GDTNativeAdListener adLis){
		
		AQuery aq = new AQuery(container);
		
		GDTNativeAd ad = new GDTNativeAd(c,APPId,GDTNativeAdEXITPosId,adLis);
		
		try {
			ad.loadAd(1);// 请求广告条数
		} catch (Exception e) {
			Toast.makeText(c, "GDTNativeAd load error", Toast.LENGTH_SHORT).show();
		}
		
		return aq;
		
	}

}
