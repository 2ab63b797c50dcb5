/*
 * Screen-size helpers, toasts and activity launches built on the context given at construction;
 * only hasNetWork uses its own context argument.
 */
package com.evvalio.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evvalio.unlock.diy.CutOutUtils;

import java.io.File;

public class PhoneUtils {

	private Context mContext;

	public PhoneUtils(Context context) {
		mContext = context;
	}

	private DisplayMetrics getMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}

	/** 屏幕宽度与设计宽度之比 */
	public float getWScale(int baseWidth) {
		// For example, a 1080 px screen with a base width of 720 gives 1.5.
		return getMetrics().widthPixels / (float) baseWidth;
	}

	public int px2sp(float pxValue) {
		// Adding 0.5 before truncating rounds to the nearest value, e.g. 47 px at scaledDensity 3
		// gives 15.67 + 0.5, which becomes 16.
		return (int) (pxValue / getMetrics().scaledDensity + 0.5f);
	}

	@SuppressWarnings("deprecation")
	public Drawable getNewDrawable(int res, float scaleX, float scaleY) {
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), res);
		// Each side is kept at least 1 pixel because createScaledBitmap rejects zero sizes, e.g. a
		// 10 px side at scale 0.05 becomes 1.
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scaleX)),
				Math.max(1, (int) (bmp.getHeight() * scaleY)), true);
		return new BitmapDrawable(scaled);
	}

	public void StartDefaultBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required when the context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public boolean hasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void DisplayToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void DisplayToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/** 按包名启动应用，未安装时不做任何事 */
	public void startActionByPkName(String pkg) {
		// getLaunchIntentForPackage returns null when the package is missing or has no launcher
		// activity.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	public void installApp(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes this view intent to the package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** 按裁剪模式截取图片中间部分，再缩放到屏幕大小 */
	public Bitmap getMoudleBitmap(CutOutUtils cutOut, Bitmap bmp) {
		// The crop rectangle must lie inside bmp; the crop is then stretched to the full screen
		// size, whatever its aspect ratio.
		Bitmap cut = Bitmap.createBitmap(bmp, cutOut.cutX, cutOut.cutY, cutOut.cutWidth, cutOut.cutHeight);
		return Bitmap.createScaledBitmap(cut, getMetrics().widthPixels, getMetrics().heightPixels, true);
	}
}
