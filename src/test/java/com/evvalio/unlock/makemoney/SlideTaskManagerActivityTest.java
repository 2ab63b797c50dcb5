/*
 * Checks SlideTaskManagerActivity and its LockScreenManagerActivity subclass: the tab that the
 * fromType extra opens, and how the daily, depth and income lists fill from the local server. It
 * also checks how a committed task raises the coin count, the novice gift entry, and which events
 * finish the activity. Before each test, binding to ScreenSerialOpenCPAsService is answered with
 * the binder of a real instance of that service. start() builds the activity through full setup
 * with an optional fromType. rows() counts a list only while it is visible, so a hidden list reads
 * as empty.
 */
package com.evvalio.unlock.makemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callevel.lockview.makemoneytask.LockScreenManagerActivity;
import com.evvalio.unlock.NoviceGiftPackageActivity;
import com.evvalio.unlock.R;
import com.evvalio.unlock.ServerTestBase;
import com.evvalio.unlock.obj.SerialOpenCPABean;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.unlock.service.ScreenSerialOpenCPAsService;
import com.evvalio.unlock.service.TaskService;
import com.evvalio.unlock.view.PagerSlidingTabStrip;
import com.evvalio.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class SlideTaskManagerActivityTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bindService() {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenSerialOpenCPAsService.class),
				Robolectric.setupService(ScreenSerialOpenCPAsService.class).onBind(null));
	}

	private SlideTaskManagerActivity start(Class<? extends SlideTaskManagerActivity> cls, String fromType) {
		Intent intent = new Intent(app, cls);
		if (fromType != null) {
			intent.putExtra("fromType", fromType);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static int rows(TM_Daily_Task_Fragment fragment) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.tm_dailytask_listview);
		return list.getVisibility() == View.VISIBLE ? list.getCount() : 0;
	}

	@Test
	public void opensOnThePageFromTypeNamesWithTitledTabs() {
		SlideTaskManagerActivity activity = start(SlideTaskManagerActivity.class, null);
		// With no fromType the pager opens item 1, midpage opens item 2 and view_daily opens item
		// 0. The selected tab takes the shop_view_selected colour, and clicking another tab moves
		// both the page and the colour.
		assertEquals(1, activity.getViewPager().getCurrentItem());
		PagerSlidingTabStrip strip = activity.getmPagerSlidingTabStrip();
		assertEquals(3, strip.getChildCount());
		assertEquals("待领取", ((TextView) strip.getChildAt(2)).getText().toString());
		int selected = app.getResources().getColor(R.color.shop_view_selected);
		assertEquals(selected, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
		strip.getChildAt(0).performClick();
		assertEquals(0, activity.getViewPager().getCurrentItem());
		assertEquals(selected, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
		assertEquals(2, start(LockScreenManagerActivity.class, "midpage").getViewPager().getCurrentItem());
		assertEquals(0, start(SlideTaskManagerActivity.class, "view_daily").getViewPager().getCurrentItem());
	}

	@Test
	public void fillsTheListsFromTheServerAndShowsTheCoinsOfACommit() throws Exception {
		final SlideTaskManagerActivity activity = start(SlideTaskManagerActivity.class, "push");
		// The server's three daily tasks are shown. The depth list stays hidden behind its no-data
		// text, and the income page shows its no-data view.
		waitFor(() -> rows(activity.dailyTaskFragment) == 3);
		assertEquals(0, rows(activity.depthTaskFragment));
		assertTrue(((TextView) activity.depthTaskFragment.getView().findViewById(R.id.tm_no_data)).getText().toString().contains("深度"));
		assertEquals(View.VISIBLE, activity.incomeTaskFragment.getView().findViewById(R.id.tm_no_data).getVisibility());

		// StartTaskService queues a TaskService start. The loop runs each queued start until the
		// service stops itself and then queues another, so two runs complete.
		TaskData task = JsonUtils.fromJson("{\"id\":\"t2\",\"name\":\"NewsReader\",\"pkg\":\"com.example.news\",\"days\":2}", TaskData.class);
		LockScreenManagerActivity.StartTaskService(app, task, true, "inst");
		for (int i = 0; i < 2; i++) {
			Intent started = shadowOf(app).getNextStartedService();
			final TaskService service = Robolectric.buildService(TaskService.class, started).create().startCommand(0, i).get();
			waitFor(() -> shadowOf(service).isStoppedBySelf());
			LockScreenManagerActivity.StartTaskService(app, task, true, "inst");
		}
		// A newly started activity shows the coins earned in its title, as 3金币.
		final TextView coins = (TextView) start(SlideTaskManagerActivity.class, null).findViewById(R.id.title_right);
		waitFor(() -> coins.getText().toString().equals("3金币"));
		// the committed task was opened today: it is no longer a daily task, nor due as depth today
		waitFor(() -> rows(activity.dailyTaskFragment) == 2);
		assertEquals(0, rows(activity.depthTaskFragment));
	}

	@Test
	public void depthTabLogsItsTaskNames() throws Exception {
		final SlideTaskManagerActivity activity = start(SlideTaskManagerActivity.class, "view_depth");
		TaskData task = JsonUtils.fromJson("{\"id\":\"d1\",\"name\":\"Deep\",\"pkg\":\"p\",\"days\":3}", TaskData.class);
		// loadData fills the depth list directly, and the row's task name is logged with the
		// view_depth key.
		activity.depthTaskFragment.loadData(Collections.singletonList(new SerialOpenCPABean(task, 1, "")));
		assertEquals(1, rows(activity.depthTaskFragment));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("view_depth:Deep_"));
	}

	@Test
	public void noviceViewOpensTheGiftWhoseClaimEndsIt() throws Exception {
		SlideTaskManagerActivity activity = start(SlideTaskManagerActivity.class, null);
		// The novice entry is visible at first, and clicking it starts NoviceGiftPackageActivity.
		// Its claim button finishes it and clears isCanShowNoviceTask, after which a new activity
		// hides the entry (GONE).
		assertEquals(View.VISIBLE, activity.getNoviceView().getVisibility());
		activity.getNoviceView().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		final NoviceGiftPackageActivity gift = Robolectric.buildActivity(NoviceGiftPackageActivity.class, intent).setup().get();
		gift.findViewById(R.id.novice_claim).performClick();
		waitFor(() -> gift.isFinishing());
		assertFalse(NoviceGiftPackageActivity.isCanShowNoviceTask());
		assertEquals(View.GONE, start(SlideTaskManagerActivity.class, null).getNoviceView().getVisibility());
	}

	@Test
	public void homeAndBackFinish() {
		SlideTaskManagerActivity activity = start(SlideTaskManagerActivity.class, null);
		// A close-system-dialogs broadcast finishes the activity for the reason homekey but not
		// for recentapps. The looper must be idled so the registered receiver runs.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		activity = start(SlideTaskManagerActivity.class, null);
		// Back finishes the activity too.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
