/*
 * Drives the FunlockerClientPull activity under Robolectric against the local server from
 * ServerTestBase. It checks the activity's web view, its offline pages, its exit dialog and how it
 * routes URLs. Before each test, start() sets up the activity and keeps its WebView and the
 * WebViewClient set on it. The helpers then call that client's callbacks by hand instead of
 * loading real pages. Started activities are read back one at a time from the shadow application,
 * so each go() takes one queued intent, or null when the client started none.
 */
package com.evvalio.unlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.provider.Settings;
import android.view.*;
import android.webkit.*;
import android.widget.ImageView;
import com.evvalio.unlock.view.MyWebViewClient;
import com.qq.e.gdtnativead.*;
import java.util.Scanner;
import java.util.stream.Collectors;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

public class FunlockerClientPullTest extends ServerTestBase {
	FunlockerClientPull a;
	WebView w;
	WebViewClient c;

	@Before
	public void start() {
		a = Robolectric.setupActivity(FunlockerClientPull.class);
		w = a.findViewById(R.id.webview);
		c = shadowOf(w).getWebViewClient();
	}

	Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
	String url() { return shadowOf(w).getLastLoadedUrl(); }
	/**
	 * Asserts that the client claims the URL by returning true, then returns the intent it
	 * started, if any. routes() reads a null result as a claimed URL that started nothing.
	 */
	Intent go(String u) { assertTrue(c.shouldOverrideUrlLoading(w, u)); return next(); }
	/**
	 * The progress is fixed, so onPageFinished can be fed a partial load (50) or a complete one
	 * (100).
	 */
	WebView at(int p) { return new WebView(a) { public int getProgress() { return p; } }; }
	/**
	 * Presses back to raise the exit dialog, then idles the main looper so the dialog finishes
	 * showing, then clicks the view with the given id. An id of 0 returns the dialog without
	 * clicking anything.
	 */
	Dialog tap(int id) {
		a.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper();
		if (id != 0) d.findViewById(id).performClick();
		return d;
	}

	@Test
	public void launcherShowsHomeWithProgressAndOfflinePage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The activity must be the package's launcher entry.
		assertEquals(a.getComponentName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent());
		String u = "http://127.0.0.1:" + server.port() + "/";
		// The home URL is the server root, built from the port that the base class stored under
		// Constant.KEY_SERVER_URL.
		assertEquals(u, url());
		View bar = a.findViewById(R.id.main_progress);
		ViewParent main = a.findViewById(R.id.main_layout);
		// The progress bar stays in the main layout while progress is below 100 and is detached
		// once a finish reports 100. A new page start puts it back.
		c.onPageFinished(at(50), u);
		assertSame(main, bar.getParent());
		c.onPageFinished(at(100), u);
		assertNull(bar.getParent());
		c.onPageStarted(w, u, null);
		assertSame(main, bar.getParent());
		// With the default locale, the offline page chosen is the En variant.
		offline("En");
	}

	/**
	 * The zh qualifier switches the resources, so the Cn variant of the offline page is expected.
	 */
	@Test
	@Config(qualifiers = "zh")
	public void offlinePageInChinese() throws Exception { offline("Cn"); }

	void offline(String l) throws Exception {
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The client answers it by loading the bundled
		// asset page for the current language.
		c.onReceivedError(w, -2, "", "");
		String f = "interface" + l + ".html";
		assertEquals("file:///android_asset/" + f, url());
		// The \A delimiter makes Scanner return the whole asset. The greedy leading .* then keeps
		// only the last href value in the page.
		String h = new Scanner(a.getAssets().open(f)).useDelimiter("\\A").next().replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// Following that link through the client must open the system settings screen.
		assertEquals(Settings.ACTION_SETTINGS, go(h).getAction());
	}

	@Test
	public void exitDialogWithoutAd() {
		// With no ad queued, the dialog shows a built-in image, and both button three and the
		// image open this invitation link.
		String inv = "http://app.example/lblock/invitation/lbsp/share?account=10010";
		Dialog d = tap(R.id.dialog_button_three);
		assertEquals(R.drawable.exit_ad_boss_lock, shadowOf(((ImageView) d.findViewById(R.id.ad_image)).getDrawable()).getCreatedFromResId());
		assertFalse(d.isShowing());
		assertEquals(inv, next().getDataString());
		assertFalse(tap(R.id.ad_image).isShowing());
		assertEquals(inv, next().getDataString());
		// Each showing of the dialog logs ad_bounced, and each click logs ad_click_ad, numbered
		// 001 and then 002 across the two clicks.
		assertEquals("ad_bounced ,ad_click_ad 001,ad_bounced ,ad_click_ad 002", ShadowLog.getLogsForTag("MobclickAgent")
				.stream().map(i -> i.msg).collect(Collectors.joining(",")));
		assertFalse(tap(R.id.image_close).isShowing());
		// The fourth child of the title logo group dismisses the dialog, and so does a back key
		// sent to the dialog itself. Neither of them finishes the activity.
		d = tap(0);
		((ViewGroup) d.findViewById(R.id.dialog_title_logo)).getChildAt(3).performClick();
		assertFalse(d.isShowing());
		d = tap(0);
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		// Button one is the one that finishes the activity.
		assertFalse(tap(R.id.dialog_button_one).isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitDialogOpensALoadedAd() {
		// The ad's image is served by the local server, and queueAd makes it the answer to the
		// next native load.
		GDTNativeAdDataRef ad = new GDTNativeAdDataRef("http://127.0.0.1:" + server.port() + "/img/ad.png", 0, 0);
		GDTNativeAd.queueAd(ad);
		// With an ad loaded, button three marks the ad exposed and clicked and starts no
		// invitation intent.
		assertFalse(tap(R.id.dialog_button_three).isShowing());
		assertTrue(ad.exposured && ad.clicked);
		assertNull(next());
	}

	@Test
	public void routes() {
		// Plain http and https URLs are claimed and loaded in the same web view rather than
		// started as intents.
		for (String u : new String[] {"http://127.0.0.1/a", "https://127.0.0.1/b"}) {
			assertNull(go(u));
			assertEquals(u, url());
		}
		// The client leaves this host and the tel scheme to the WebView (it returns false), so the
		// last loaded URL stays the https one.
		assertFalse(c.shouldOverrideUrlLoading(w, "https://m.taobao.com/"));
		assertFalse(c.shouldOverrideUrlLoading(w, "tel:1"));
		assertEquals("https://127.0.0.1/b", url());
		// Both openftp and a marketclient link back to this package with act=A are claimed but
		// start nothing.
		assertNull(go("openftp://x"));
		assertNull(go("marketclient://?pk=com.evvalio.unlock&act=A&x:1"));
		// The client drops the open prefix, and the remaining http URL becomes the intent's data.
		assertEquals("http://a.example/p", go("openhttp://a.example/p").getDataString());
		ComponentName o = new ComponentName("com.other", "com.other.Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_BROWSABLE);
		f.addDataScheme("other");
		// A marketclient link names a package (pk), an activity (act) and a trailing data URI. The
		// intent starts only after the target activity exists and has a browsable VIEW filter for
		// that data's scheme. Without the filter, or with a scheme it does not list (x), nothing
		// starts.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(o);
		assertNull(go("marketclient://?pk=com.other&act=Main&other://d"));
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(o, f);
		assertNull(go("marketclient://?pk=com.other&act=Main&x://d"));
		Intent i = go("marketclient://?pk=com.other&act=Main&other://d");
		assertEquals(o, i.getComponent());
		assertEquals("other://d", i.getDataString());
		assertEquals("leapp://detail?p=1", go("lemarketclient://leapp//detail?p=1").getDataString());
		// opmarketclient moves its query onto a ProductDetail URI and adds an out_intent_from
		// extra of 2101.
		i = go("opmarketclient://?pid=42");
		assertEquals("oppomarket://ProductDetail?pid=42", i.getDataString());
		assertEquals(2101, i.getIntExtra("out_intent_from", 0));
		// With activity checking on, Robolectric throws for intents that no activity resolves. The
		// client still claims the URL and queues nothing, so it must absorb that failure.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(go("lemarketclient://leapp//detail?p=1"));
		assertNull(go("opmarketclient://?pid=42"));
		boolean[] x = {false};
		// SSL errors are cancelled rather than proceeded. A null SslError is passed, so the client
		// does not need to read it.
		c.onReceivedSslError(w, new SslErrorHandler() { public void cancel() { x[0] = true; } }, null);
		assertTrue(x[0]);
		MyWebViewClient m = (MyWebViewClient) c;
		// getTitlesFromUrl returns the URL-decoded g parameter wherever it sits in the query. It
		// returns an empty string when g is empty or absent.
		assertEquals("你", m.getTitlesFromUrl("http://h/?n=1&g=%E4%BD%A0"));
		assertEquals("", m.getTitlesFromUrl("http://h/?g=&n=1"));
		assertEquals("b", m.getTitlesFromUrl("http://h/?lang=a&g=b"));
		assertEquals("", m.getTitlesFromUrl("http://h/?n=1"));
		// replacePrefix swaps everything before UMS for the app's base address. This works whether
		// UMS follows p= in a query or follows another host inside longer text, where the leading
		// text is kept.
		assertEquals("http://app.example/UMS/a", m.replacePrefix("http://h/?p=UMS/a"));
		assertEquals("a http://app.example/UMS/x.php", m.replacePrefix("a http://old.example/UMS/x.php"));
	}
}
