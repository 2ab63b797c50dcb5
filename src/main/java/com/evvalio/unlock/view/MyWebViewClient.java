/*
 * Drives a WebView's navigation: shouldOverrideUrlLoading routes links and custom schemes,
 * onReceivedError swaps in a bundled local page, and a progress bar is attached to a layout while
 * a page loads. http and https links load in the same view. A few custom schemes become intents
 * for system settings, an external browser, a named app activity or app store pages, and anything
 * else returns false to WebView. An int flag written by the override and by onReceivedError
 * records whether the last load failed, and getOnReceivedSslErrorFlag exposes it. Two helpers
 * parse or rewrite URL strings, and a static list shared by all instances can be cleared and
 * dropped.
 */
package com.evvalio.unlock.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.Settings;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvalio.constants.Config;
import com.evvalio.unlock.TTApplication;
import com.evvalio.utils.PhoneUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyWebViewClient extends WebViewClient {
	private static final String TAG = "MyWebViewClient";
	private Context context = null;

	private ProgressBar mProgressBar;
	private RelativeLayout mRelativeLayout;

	public MyWebViewClient(Context context, ProgressBar mProgressBar,
			RelativeLayout mRelativeLayout) {
		this.context = context;
		this.mProgressBar = mProgressBar;
		this.mRelativeLayout = mRelativeLayout;
		pu=TTApplication.getPhoneUtils();
	}

	/**
	 * Returns the URL-decoded value of the "g" parameter, or an empty string if it has none or no value.
	 * 
	 * @param url
	 * @return
	 */
	public String getTitlesFromUrl(String url) {

		// indexOf gives -1 when the key is absent, so the +1 makes 0 mean not found; otherwise the
		// position lands on the g. Example: for a?g=x%20y&b=1, posTitle is 2 and the next & sits
		// at 7 within the substring, so the end is 9, the pair is g=x%20y and the result is x y.
		int posTitle = url.indexOf("?g=") + 1;
		if (posTitle == 0) {
			posTitle = url.indexOf("&g=") + 1;
		}
		if (posTitle == 0) {
			return "";
		}
		String urltitle = url.substring(posTitle);

		int posNextAnd = urltitle.indexOf("&");
		if (posNextAnd == -1) {
			posNextAnd = url.length();
		} else {
			posNextAnd = posTitle + posNextAnd;
		}
		String titleKeyValue = url.substring(posTitle, posNextAnd);
		String nameValue = "";
		// An empty value returns early because splitting g= on = yields a single element, so index
		// 1 would throw.
		if (titleKeyValue.equals("g=")) {
			return nameValue;
		} else {
			nameValue = titleKeyValue.split("=")[1];
			return URLDecoder.decode(nameValue);
		}

	}

	/**
	 * Static, so every instance shares it, and setThirdSoftDownloadUrl sets it to null for all of
	 * them.
	 */
	public static List<String> thirdSoftDownUrl = new ArrayList<String>();

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri parsedUri;
		String scheme;
		try {
			parsedUri = Uri.parse(url);
			scheme = parsedUri.getScheme();
		} catch (Exception e) {
			return false;
		}
		// Returning true after view.loadUrl keeps http(s) navigation inside this view. Hosts
		// containing the checked substring return false, so WebView loads them itself without the
		// log.
		if (scheme != null && !scheme.equals("")) {
			if (scheme.equals("http") || scheme.equals("https")) {
				if(parsedUri.getHost().contains("taobao")){
					return false;
				
				}
				Log.e(TAG, "url is : " + url);
				view.loadUrl(url);
				return true;

			}
		}

		// These two asset URLs act as commands: they open the system settings screen instead of
		// loading a page.
		if (url.equals("file:///android_asset/setCn")
				|| url.equals("file:///android_asset/setEn")) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			context.startActivity(intent);
			return true;
		}

		// "open" prefix: open the following http address in an external browser
		if (url.startsWith("open")) {
			if (Config.__DEBUG_2_9_8__) {
				Log.e(TAG, "url is : " + url);
			}
			String adr = url.substring("open".length());

			Log.e(TAG, "adr is : " + adr);
			if (adr.startsWith("http://")) {
				Uri content_url = Uri.parse(adr);

				Intent it = new Intent(Intent.ACTION_VIEW, content_url);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
			return true;
		}

		// Launch the given package's activity with the trailing uri as data
		if (url.startsWith("marketclient://")) {
			int pk = url.indexOf("pk=");
			int act = url.indexOf("act=", pk);
			int uri_start = url.indexOf("&", act);

			String packname = url.substring(pk + "pk=".length(), act
					- ("&".length()));
			String activityname = url.substring(act + "act=".length(),
					uri_start);
			String uri_parameter = url.substring(uri_start + "&".length());

			// Links that name this app's own package are consumed without launching anything.
			if (packname.equals(context.getPackageName())) {
				return true;
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName(packname, packname + "."
					+ activityname));

			Uri uri = Uri.parse(uri_parameter);
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The page names the activity: it is started only if it takes this uri as a browsable link
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// The query copy drops the component and keeps the package, so it lists that package's
			// activities able to take this browsable data. The intent starts only when one of them
			// has the named class.
			for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(
					new Intent(intent).setComponent(null).setPackage(packname), 0)) {
				if (ri.activityInfo.name.equals(intent.getComponent().getClassName())) {
					context.startActivity(intent);
				}
			}
			return true;
		}

		// Open the Lenovo store via its leapp: scheme
		if (url.startsWith("lemarketclient://")) {
			String leuri = url.substring("lemarketclient://".length());
			if (leuri.startsWith("leapp/")) {
				leuri = "leapp:" + leuri.substring("leapp".length());
			}
			Uri uri = Uri.parse(leuri);
			final Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// A missing handler is only logged; the URL is still consumed.
			try {
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no store for : " + url);
			}

			return true;
		}
		// Open the product detail page in the OPPO store
		if (url.startsWith("opmarketclient://")) {
			final String MARKET_PRODUCT_DETAIL_BASE_URI = "oppomarket://ProductDetail?pid=";
			final String EXTRA_MARKET_OUT_INTENT_FROM = "out_intent_from";
			final String EXTRA_MARKET_ENTER_GATEGORY = "extra.key.enter.category";

			int sourceCode = 2101;
			int sourceId=0;

			// Everything after pid= becomes the product id in the detail URI, which is sent with
			// the two source extras.
			int pid_start = url.indexOf("pid=");
			String productId = url.substring(pid_start + "pid=".length());
			Uri uri = Uri.parse(MARKET_PRODUCT_DETAIL_BASE_URI + productId);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(EXTRA_MARKET_OUT_INTENT_FROM, sourceCode);
			intent.putExtra(EXTRA_MARKET_ENTER_GATEGORY, sourceId);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no store for : " + url);
			}

			return true;
		}
		// Only this fall-through path clears the error flag; the branches above return without
		// touching it.
		flag = 0;
		return false;
	}

	/**
	 * Replaces everything from "http://" up to and including "UMS/" with the fixed UMS prefix.
	 * 
	 * @param src
	 * @return
	 */

	public String replacePrefix(String src) {

		String temp = "http://app.example/UMS/";

		int posBegin = src.indexOf("http://");
		int posEnd = src.indexOf("UMS") + 4;
		String pre = src.substring(posBegin, posEnd);
		pre = src.replace(pre, temp);
		if (Config.__DEBUG_2_9_8__) {
			Log.e(TAG, "pre is : " + pre);
		}

		return pre;
	}

	public void setThirdSoftDownloadUrl() {
		if (Config.__DEBUG_2_9_7__) {
			Log.e(TAG, "thirdSoftDownUrl is : " + thirdSoftDownUrl);
		}
		// Afterwards the shared static list is null, so later calls skip the clear and other
		// readers see null.
		if (thirdSoftDownUrl != null) {
			thirdSoftDownUrl.clear();
			thirdSoftDownUrl = null;
		}
	}

	/**
	 * Returns 1 after onReceivedError has loaded the local page, and 0 after a URL fell through
	 * shouldOverrideUrlLoading; onReceivedSslError does not change it.
	 */
	public int getOnReceivedSslErrorFlag() {
		return flag;
	}

	private int flag = 0;

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {

		// Every certificate error cancels the load instead of proceeding, and the flag is left as
		// it was.
		handler.cancel();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		String language = context.getResources().getConfiguration().locale
				.getLanguage();
		// Picks the Chinese page only for language zh; every other language gets the English page.
		if (language.equals("zh")) {
			view.loadUrl("file:///android_asset/interfaceCn.html");
		} else {
			view.loadUrl("file:///android_asset/interfaceEn.html");
		}
		flag = 1;
	}

	private PhoneUtils pu;

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// The bar is added only when it is not already a child, since a view that has a parent
		// cannot be added again.
		if (mProgressBar.getParent() != mRelativeLayout) {
			mRelativeLayout.addView(mProgressBar);
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// The bar is removed only once progress reports 100; a finish at lower progress leaves it
		// showing.
		if (webView.getProgress() == 100) {
			Log.e(TAG, "view.getTitle() is : " + webView.getTitle());

			mRelativeLayout.removeView(mProgressBar);
		}

	}

}
