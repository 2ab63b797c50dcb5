/*
 * Shows a themed exit dialog whose top area holds a native ad, with one button that quits the
 * client through FunlockerClientPull.ExitClient() and one that opens the ad. The constructor
 * builds the PhoneUtils helper before onCreate runs, and onCreate uses it to scale every size from
 * a design width. onCreate builds the layout, starts the asynchronous ad load through showAd, and
 * wires the clicks. The load callbacks set ad and isShowAd, and clickAd reads them to choose
 * between reporting an ad click and opening a fixed page in the default browser.
 */
package com.evvalio.unlock.upgrade;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvalio.unlock.FunlockerClientPull;
import com.evvalio.unlock.R;
import com.evvalio.unlock.ad.TP_GDTAdUtil;
import com.evvalio.unlock.youmeng.YouMengLogUtils;
import com.evvalio.utils.PhoneScreenAdpt;
import com.evvalio.utils.PhoneUtils;
import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.gdtnativead.GDTNativeAdDataRef;

import java.util.List;

public class showExitDialog extends Dialog {

	/**
	 * Host screen, used as the dialog's context, for resources, and for the exit and analytics
	 * calls.
	 */
	private FunlockerClientPull mcontext = null;

	public showExitDialog(FunlockerClientPull funlockerClientPull) {
		super(funlockerClientPull, R.style.Theme_showdialog);
		mcontext = funlockerClientPull;
		mPhoneUtils = new PhoneUtils(mcontext);
	}

	private static final String TAG = showExitDialog.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.showexitdialog);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width comes from PhoneScreenAdpt and takes effect only once the edited attributes
		// are written back with setAttributes.
		lp.width = PhoneScreenAdpt.getInstance(mcontext).getdialog_width();
		dialogWindow.setAttributes(lp);
		this.setCancelable(true);
		dialogWindow.setWindowAnimations(R.style.dilog_Animation);
		RelativeLayout llimg = (RelativeLayout) this.getWindow().findViewById(
				R.id.dialog_title_logo);

		 // The ad area height is 480 design units scaled by getWScale(720), so a factor of 1.5
		 // would give 720 px.
		 llimg.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,  (int) (480 * mPhoneUtils.getWScale(720))));
		// The ad load starts before the corner icons are added, and its callbacks fill the
		// container later.
		showAd(llimg);

		RelativeLayout.LayoutParams leftparams_img = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftparams_img.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		leftparams_img.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// A 50-unit square pinned to the top right corner; it never gets a drawable, so it works
		// as an invisible tap target that closes the dialog.
		RelativeLayout.LayoutParams rightparams_img = new RelativeLayout.LayoutParams(
				(int) (50 * (mPhoneUtils.getWScale(720))),
				(int) (50 * (mPhoneUtils.getWScale(720))));
		rightparams_img.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rightparams_img.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView img = new ImageView(mcontext);
		ImageView img_close = new ImageView(mcontext);
		img.setLayoutParams(leftparams_img);
		img_close.setLayoutParams(rightparams_img);
        img.setBackgroundDrawable(mPhoneUtils.getNewDrawable(R.drawable.exit_dialog_lefttop_icon,mPhoneUtils.getWScale(720),mPhoneUtils.getWScale(720)));
		llimg.addView(img);
		llimg.addView(img_close);
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btn_left = (Button) this.getWindow().findViewById(
				R.id.dialog_button_one);
		RelativeLayout btn_right = (RelativeLayout) this.getWindow()
				.findViewById(R.id.dialog_button_three);
		TextView btn_tv_right = (TextView) this.getWindow().findViewById(
				R.id.dialog_tv_three);

		ImageView imageView = (ImageView) this.getWindow().findViewById(
				R.id.dialog_button_two);
		// Sized 1 by 36 units on the 480 design width and centred in its parent.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				(int) (1 * mPhoneUtils.getWScale(480)), (int) (36 * mPhoneUtils
						.getWScale(480)));
		imageParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imageParams);
		imageView.setVisibility(View.VISIBLE);

		// This one LayoutParams object is given to both buttons below, so any later change to it
		// resizes both.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (191 * mPhoneUtils.getWScale(480)),
				(int) (72 * mPhoneUtils.getWScale(480)));
		params.gravity = Gravity.CENTER;

		RelativeLayout.LayoutParams rightparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightparams.addRule(RelativeLayout.CENTER_IN_PARENT);

		btn_left.setLayoutParams(params);
		btn_right.setLayoutParams(params);
		btn_right.setGravity(Gravity.CENTER);
		btn_left.setBackgroundResource(R.drawable.dialog_bt_exit_color);
		btn_right.setBackgroundResource(R.drawable.dialog_bt_exit_color);

		btn_left.setText(mcontext.getString(R.string.close_app));
		btn_tv_right.setLayoutParams(rightparams);
		btn_tv_right.setText(mcontext.getString(R.string.go_to_see));

		btn_left.setTextColor(mcontext.getResources().getColor(R.color.exitbtn));
		btn_tv_right.setTextColor(mcontext.getResources().getColor(
				R.color.exitgosee));
		// setTextSize takes sp, so the scaled pixel size is converted with px2sp first.
		btn_left.setTextSize(mPhoneUtils.px2sp(40*mPhoneUtils.getWScale(720)));
		btn_tv_right.setTextSize(mPhoneUtils.px2sp(40*mPhoneUtils.getWScale(720)));

		ad_image = (ImageView) findViewById(R.id.ad_image);
		findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quits the client first, then closes the dialog.
				mcontext.ExitClient();
				dismiss();
			}
		});
		ad_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad image logs code 002 and the go-to-see button logs 001, and both then take
				// the same clickAd path.
				YouMengLogUtils.ad_click_ad(mcontext,"002");
				clickAd();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouMengLogUtils.ad_click_ad(mcontext,"001");
				clickAd();
			}
		});
        // Logged each time onCreate builds this dialog's content.
        YouMengLogUtils.ad_bounced(mcontext);
	}

	/**
	 * 打开已加载的广告，没有广告时在浏览器中打开默认页面
	 */
	private void clickAd(){
		// isShowAd is true only after a non-empty load result. A click before loading ends, or
		// after a failure or an empty list, therefore goes to the browser fallback, and dismiss
		// runs in both cases.
		if (ad != null && isShowAd){
			ad.onClicked();
		} else {
			mPhoneUtils.StartDefaultBrowser("http://app.example/lblock/invitation/lbsp/share?account=10010");
		}
		dismiss();
	}

	private ImageView ad_image;
	/**
	 * First ad of the last successful load; null until one arrives.
	 */
	private GDTNativeAdDataRef ad;
	/**
	 * Reset at each showAd call and set true only by the loaded callback when it gets at least one
	 * ad.
	 */
	private boolean isShowAd = false;
	/**
	 * Query helper returned by loadGdtExitAd; the loaded callback uses it to put the ad image into
	 * R.id.ad_image.
	 */
	private AQuery aq;

	private PhoneUtils mPhoneUtils;

	/**
	 * 在退出对话框中加载广告
	 * @param ad_container
	 */
	private void showAd(final ViewGroup ad_container){
		isShowAd = false;
		aq = new TP_GDTAdUtil().loadGdtExitAd(mcontext,ad_container, new GDTNativeAd.GDTNativeAdListener() {

			@Override
			public void onGDTNativeAdLoaded(
					List<GDTNativeAdDataRef> gdtNativeAdDataRefs) {
				// Only the first ad of the list is shown and clicked; any further entries are
				// ignored.
				if (null != gdtNativeAdDataRefs
						&& gdtNativeAdDataRefs.size() > 0) {
					// 后台给出了广告
					Log.e(TAG, "GDTNativeAd refreshed size:::" + gdtNativeAdDataRefs.size());
					ad_container.setBackgroundColor(mcontext.getResources()
							.getColor(R.color.nav_dockbar_mask));
					ad = gdtNativeAdDataRefs.get(0);
					// AQuery loads the image URL with the memory cache off and the file cache on.
					aq.id(R.id.ad_image).image(ad.getImgUrl(), false, true);
					// Reports the impression against the container so the ad library counts the ad
					// as shown.
					ad.onExposured(ad_container);
					isShowAd = true;
				} else {
					// 后台没有给出广告
					isShowAd = false;
					// Empty result: the built-in image takes the ad's place, and clicks use the
					// browser page.
					ad_image.setImageResource(R.drawable.exit_ad_boss_lock);
				}

			}

			@Override
			public void onGDTNativeAdFail(int errorCode) {
				// 广告加载失败
				Log.e(TAG, "GDTNativeAd load failed:::" + errorCode);
				isShowAd = false;
				ad_image.setImageResource(R.drawable.exit_ad_boss_lock);
			}

			@Override
			public void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef adDataRef) {
				Log.e(TAG, "onGDTNativeAdDataSetChanged");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back dismisses on key down, and the event still goes on to Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

}
