/*
 * Main screen. It loads the configured server's home page in a WebView with JavaScript enabled,
 * and on Back it shows an exit dialog instead of closing.
 */
package com.evvalio.unlock;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvalio.unlock.upgrade.showExitDialog;
import com.evvalio.unlock.view.MyWebViewClient;
import com.evvalio.utils.CtrAsyncHttpResponse;

/**
 * 主界面：网页首页，返回键弹出退出对话框
 */
public class FunlockerClientPull extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funlocker);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient(this, (ProgressBar) findViewById(R.id.main_progress),
				(RelativeLayout) findViewById(R.id.main_layout)));
		// A slash is appended to the server base so the root page is requested.
		mWebView.loadUrl(CtrAsyncHttpResponse.getServerUrl(this) + "/");
	}

	@Override
	public void onBackPressed() {
		new showExitDialog(this).show();
	}

	/**
	 * Public way for code outside the activity to finish this screen.
	 */
	public void ExitClient() {
		finish();
	}
}
