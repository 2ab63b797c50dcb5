/*
 * Robolectric tests that start LockScreenActivity with a chosen unlock count and check which
 * views, labels and started intents follow, against the test server from ServerTestBase. Settings
 * are written with putSp before each start, and waitFor polls for the results of background
 * requests. The cases cover the mid-page flow through ScreenSerialOpenCPAsService, the push view
 * and switch dialog, the day and hour commit limits, and the download button in each install
 * state.
 */
package com.callevel.lockview;

import static com.evvalio.unlock.contentProvider.TTContentProvider.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.view.View;
import android.widget.TextView;

import com.evvalio.unlock.*;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.unlock.service.ScreenSerialOpenCPAsService;
import com.evvalio.utils.*;
import com.qq.e.gdtnativead.*;

import java.io.*;
import java.util.List;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

public class LockScreenActivityTest extends ServerTestBase {
	/**
	 * N holds the unlock count set before each start, DAY holds the day's commit count, and W
	 * holds a date whose value decides whether the gift notification is posted.
	 */
	static final String N = "sp_curr_unlock_nums", DAY = "unlock_make_money_count_of_day",
			W = "WIFI_AUTO_DOWNLOAD_APK_DONE_TIME";
	Application app = RuntimeEnvironment.getApplication();
	Activity a;

	/**
	 * Each call stores the count and then sets up a new activity, replacing a.
	 */
	void start(int n) {
		putSp(app, N, n);
		a = Robolectric.setupActivity(LockScreenActivity.class);
	}

	int vis(int id) {
		return a.findViewById(id).getVisibility();
	}

	String text() {
		return ((TextView) a.findViewById(R.id.btn_download)).getText().toString();
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	Intent service() {
		List<Intent> l = shadowOf(app).getAllStartedServices();
		// Returns the intent of the most recently started service.
		return l.get(l.size() - 1);
	}

	@Test
	public void midPageThroughRealStart() throws Exception {
		start(1);
		// A visibility is 0, 4 or 8, so the AND of three is 8 only when all three are GONE.
		assertEquals(8, vis(R.id.image_close) & vis(R.id.btn_download) & vis(R.id.layout_download));
		assertEquals(0, vis(R.id.image_push));
		// The start itself raises the stored count from 1 to 2.
		assertEquals(2, getSp(app, N, 0));
		assertTrue(service().getComponent().getClassName().endsWith("ScreenSerialOpenCPAsService"));
		ServiceController<ScreenSerialOpenCPAsService> c = Robolectric.buildService(ScreenSerialOpenCPAsService.class, service()).create();
		for (int id = 1; id < 4; id++) {
			final int n = id;
			// On the third run the server URL points away from the test server, so the fetch
			// fails.
			if (id == 3) putSp(app, Constant.KEY_SERVER_URL, "http://127.0.0.1:1");
			c.startCommand(0, id);
			waitFor(() -> shadowOf(c.get()).getStopSelfId() == n);
			// Success broadcasts before stopSelf while failure only stops, so the count goes 1,
			// then 2, then stays 2.
			assertEquals(Math.min(id, 2), shadowOf(app).getBroadcastIntents().size());
		}
		putSp(app, Constant.KEY_SERVER_URL, "http://127.0.0.1:" + server.port());
		start(2);
		assertEquals("赚￥2.5", text());
		Bitmap b = ((BitmapDrawable) a.findViewById(R.id.midpage_bg).getBackground()).getBitmap();
		assertEquals(a.getResources().getDisplayMetrics().widthPixels, b.getWidth());
		waitFor(() -> getSp(app, DAY, 0) == 1);
		View v = a.findViewById(R.id.btn_download);
		v.performClick();
		// Clicking twice must still start only one activity, so next() returns null afterwards.
		v.performClick();
		Intent i = next();
		assertEquals("LockScreenManagerActivity midpage", i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("fromType"));
		assertNull(next());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushSequence() throws Exception {
		start(3);
		assertEquals("领Q币", text());
		click(R.id.btn_download);
		assertEquals(NoviceGiftPackageActivity.class.getName(), next().getComponent().getClassName());
		putSp(app, "novice_gift_claimed", true);
		start(3);
		assertEquals(5, getSp(app, N, 0));
		assertEquals(8, vis(R.id.image_close));
		click(R.id.image_push);
		// A sum of 8 means one view is GONE and the other VISIBLE, or both are INVISIBLE.
		assertEquals(8, vis(R.id.image_push) + vis(R.id.image_close));
		click(R.id.image_close);
		// Both buttons share the dialog's one listener; cancel is expected to turn the feature off
		// and post /record/switch, and ok to turn it back on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertFalse(getSp(app, "is_using_unlock_make_money", true));
		waitFor(() -> server.records.toString().contains("/record/switch"));
		click(R.id.image_close);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(getSp(app, "is_using_unlock_make_money", false));
		click(R.id.image_locker);
		assertTrue(a.isFinishing());
		putSp(app, "novice_gift_claimed", false);
		putSp(app, "sp_curr_pos_for_type_008list", 0);
		start(5);
		assertEquals("领Q币", text());
		start(6);
		assertEquals(a.getString(R.string.lock_middle_to_boss_lock), text());
		click(R.id.btn_download);
		assertEquals(Intent.ACTION_VIEW, next().getAction());
	}

	@Test
	public void commitsWithinLimits() throws Exception {
		String h = TimeUtils.getDateForCurrent("yyyy-MM-dd HH"), hour = "unlock_make_money_count_of_hour";
		putSp(app, "unlock_make_money_of_day_can_commit", true);
		putSp(app, "unlock_make_money_count_of_day_from_server", 1);
		putSp(app, "unlock_make_money_count_of_hour_from_server", 1);
		ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
		NetworkInfo ni = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// This start runs with no active network, which is restored right after.
		cm.setActiveNetworkInfo(null);
		start(9);
		cm.setActiveNetworkInfo(ni);
		// The hour counter is stored as count&hour; this marks one commit already made this hour,
		// with an hourly limit of 1.
		putSp(app, hour, "1&" + h);
		start(9);
		// A stamp other than the current hour does not block: afterwards the counter reads 1 with
		// the current hour, and the day count reaches 1.
		putSp(app, hour, "1&x");
		start(9);
		waitFor(() -> getSp(app, DAY, 0) == 1 && getSp(app, hour, "").equals("1&" + h));
		putSp(app, "unlock_make_money_count_of_hour_from_server", 9);
		start(9);
		putSp(app, "unlock_make_money_count_of_day_from_server", 9);
		// the server takes 5 a day: a commit sent above fails one of these
		for (int i = 2; i < 6; i++) {
			int n = i;
			start(9);
			waitFor(() -> getSp(app, DAY, 0) == n);
		}
		start(9);
		// With the day's commits used up, can_commit is expected to turn false.
		waitFor(() -> !getSp(app, "unlock_make_money_of_day_can_commit", true));
	}

	/**
	 * Native graphics mode makes the PNG written below real image data.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void buttonByOpenType() throws Exception {
		putSp(app, "novice_gift_claimed", true);
		putSp(app, TaskLogic.KEY_TASK_LIST, "[{id:t1,name:W,pkg:p.w,price:2}]");
		TaskData t = TaskLogic.getAllCpaList(app).get(0);
		OutputStream o = new FileOutputStream(TaskLogic.getImageFile(app, t));
		// A 9 by 16 PNG is saved as the task's image.
		Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		File apk = TaskLogic.getApkFile(t);
		apk.getParentFile().mkdirs();
		// An empty APK file makes the task count as downloaded but not installed.
		apk.createNewFile();
		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		putSp(app, W, "x");
		start(9);
		// A W value other than today posts no notification; today's date, set next, posts one.
		assertTrue(nm.getAllNotifications().isEmpty());
		putSp(app, W, TimeUtils.getDateForCurrent());
		start(9);
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("您当前有1个免安装礼包等你领取哦", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName().endsWith("SlideTaskManagerActivity"));
		click(R.id.btn_download);
		assertNotEquals("", TaskLogic.getValueFromDB(app, "W"));
		// Because the app is not installed yet, TaskService starts with installed false and waits
		// for the install broadcast while the installer intent opens.
		assertFalse(service().getBooleanExtra("installed", true));
		assertEquals("application/vnd.android.package-archive", next().getType());
		PackageManager pm = app.getPackageManager();
		PackageInfo p = new PackageInfo();
		p.packageName = "p.w";
		shadowOf(pm).installPackage(p);
		// getLaunchIntentForPackage needs a launcher activity for p.w, so one is registered along
		// with the package.
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("p.w"),
				ShadowResolveInfo.newResolveInfo("", "p.w", "A"));
		start(9);
		click(R.id.btn_download);
		// Now that the app is installed, the commit is requested at once and the app itself is
		// launched.
		assertTrue(service().getBooleanExtra("installed", false));
		assertEquals("p.w", next().getComponent().getPackageName());
		putSp(app, "key_mid_page", "gdt");
		GDTNativeAdDataRef ad = new GDTNativeAdDataRef("", 1, 0);
		GDTNativeAd.queueAd(ad);
		start(9);
		// Runs the pending main-thread tasks before the ad is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(ad.exposured);
		assertEquals("启动", text());
		click(R.id.btn_download);
		assertTrue(ad.clicked && a.isFinishing());
		// past the image list's end a new round starts at 0, with the novice ad
		putSp(app, "novice_gift_claimed", false);
		putSp(app, "sp_curr_pos_for_type_008list", 1);
		start(9);
		assertEquals("领Q币", text());
		// With the image file emptied, the button falls back to the string resource.
		new FileOutputStream(TaskLogic.getImageFile(app, t)).close();
		start(9);
		assertEquals(a.getString(R.string.lock_middle_to_boss_lock), text());
	}
}
