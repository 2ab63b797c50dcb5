/*
 * Tests task rules spread over ScreenSerialOpenCPAsService, TaskLogic, TaskManagerListGridAdapter
 * and LockScreenTaskResultExec. It covers how each task is sorted by its install, open, download
 * and file state, what a row's action button does for each list type, and how the server limits
 * commits. Tasks are built from JSON with an apk URL on the local server. Local state is set
 * through the shadow package manager, the app's preferences, TaskLogic's database and the static
 * TaskLogic.downloading set. A test that adds to that set clears it after use.
 */
package com.evvalio.unlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;

import com.callevel.lockview.makemoneytask.LockScreenTaskResultExec;
import com.evvalio.unlock.R;
import com.evvalio.unlock.ServerTestBase;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.makemoney.SlideTaskManagerActivity;
import com.evvalio.unlock.makemoney.TaskManagerListGridAdapter;
import com.evvalio.unlock.obj.SerialOpenCPABean;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.JsonUtils;
import com.evvalio.utils.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskRulesTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the task with name N<id>, package p.<id> and days set to 3, with its apk at
	 * /apk/N<id>.apk on the local server.
	 */
	private TaskData task(String id) {
		return JsonUtils.fromJson("{\"id\":\"" + id + "\",\"name\":\"N" + id + "\",\"pkg\":\"p." + id + "\",\"days\":3,"
				+ "\"apkUrl\":\"http://127.0.0.1:" + server.port() + "/apk/N" + id + ".apk\"}", TaskData.class);
	}

	/**
	 * Registers the package with the shadow package manager, so the code under test sees it as
	 * installed.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static List<String> names(List<SerialOpenCPABean> list) {
		List<String> names = new ArrayList<String>();
		for (SerialOpenCPABean bean : list) {
			names.add(bean.getTaskData().getName());
		}
		return names;
	}

	@Test
	public void screeningSortsEachTaskByItsLocalState() throws Exception {
		List<TaskData> tasks = new ArrayList<TaskData>();
		for (String id : new String[] { "1", "2", "3", "4", "5", "6" }) {
			tasks.add(task(id));
		}
		// Each of the six tasks sets up one state. Task 1 has nothing local and task 2 is only
		// installed. Task 3 is installed with a serial-open record dated 2000-01-01. Task 4 has
		// its apk file on disk, task 5 is marked downloading, and task 6 is installed and recorded
		// as opened.
		TTContentProvider.putSp(app, TaskLogic.KEY_TASK_LIST, JsonUtils.toJson(tasks));
		install("p.2");
		install("p.3");
		TaskLogic.putValueToDB(app, "serial_open_3", JsonUtils.toJson(new SerialOpenCPABean(tasks.get(2), 1, "2000-01-01")));
		install("p.6");
		TaskLogic.recordOpen(app, tasks.get(5));
		File apk = TaskLogic.getApkFile(tasks.get(3));
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		TaskLogic.downloading.add("N5");
		ScreenSerialOpenCPAsService service = Robolectric.setupService(ScreenSerialOpenCPAsService.class);
		final boolean[] done = { false };
		// screenCPATaskData calls its completion before returning, since done is checked straight
		// after. The downloading entry is cleared at once.
		service.screenCPATaskData(() -> done[0] = true);
		TaskLogic.downloading.clear();
		assertTrue(done[0]);
		// Task 1 is daily, task 3 is depth, task 2 is unopened, task 4 is uninstalled, and task 5
		// is downloading. Task 6, already opened, is in none of the five lists.
		assertEquals(Collections.singletonList("N1"), names(service.getTaskDailyCPAs()));
		assertEquals(Collections.singletonList("N3"), names(service.getTaskDepthCPAs()));
		assertEquals(Collections.singletonList("N2"), names(service.getTaskUnOpenCPAs()));
		assertEquals(Collections.singletonList("N4"), names(service.getTaskUninstallCPAs()));
		assertEquals(Collections.singletonList("N5"), names(service.getTaskDownloadingCPAs()));
		// getOpenType gives 1 for an installed but unopened task, 2 for a downloaded apk, 3 for a
		// depth task and 0 for null.
		assertEquals(1, TaskLogic.getOpenType(app, tasks.get(1)));
		assertEquals(2, TaskLogic.getOpenType(app, tasks.get(3)));
		assertEquals(3, TaskLogic.getOpenType(app, tasks.get(2)));
		assertEquals(0, TaskLogic.getOpenType(app, null));
	}

	/**
	 * Wraps one task in a new adapter for the given list type and clicks that row's action button.
	 */
	private void clickRow(String type, TaskData task) {
		TaskManagerListGridAdapter adapter = new TaskManagerListGridAdapter(app, type);
		adapter.swapDataList(Collections.singletonList(new SerialOpenCPABean(task, 0, "")));
		adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.task_action).performClick();
	}

	@Test
	public void eachRowActsByItsType() throws Exception {
		final TaskData task = task("7");
		// On a daily row the click downloads the apk. N7 stays in downloading until the file
		// exists, and a database entry keyed by the task name is stored.
		clickRow(SlideTaskManagerActivity.TYPE_DAILY_TASK, task);
		waitFor(() -> !TaskLogic.downloading.contains("N7"));
		assertTrue(TaskLogic.getApkFile(task).exists());
		assertFalse(TaskLogic.getValueFromDB(app, "N7").isEmpty());

		// On an uninstalled row the click opens the package installer for the apk and starts a
		// service with installed set to false. Once p.7 is installed, an unopened row starts a
		// service with installed set to true and the task under currtask.
		clickRow(SlideTaskManagerActivity.TYPE_UNINSTALL_TASK, task);
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("installed", true));

		install("p.7");
		clickRow(SlideTaskManagerActivity.TYPE_UNOPEN_TASK, task);
		Intent service = shadowOf(app).getNextStartedService();
		assertTrue(service.getBooleanExtra("installed", false));
		assertEquals("N7", ((TaskData) service.getSerializableExtra("currtask")).getName());

		// A downloading row's button is disabled.
		TaskManagerListGridAdapter downloading = new TaskManagerListGridAdapter(app, SlideTaskManagerActivity.TYPE_DOWNLOADING_TASK);
		downloading.swapDataList(Collections.singletonList(new SerialOpenCPABean(task, 0, "")));
		assertFalse(downloading.getView(0, null, new FrameLayout(app)).findViewById(R.id.task_action).isEnabled());
	}

	@Test
	public void commitsPastTheDaysQuotaAreRefusedAndStopTheDay() throws Exception {
		// The day's commits are switched on first, so each answer comes from the server.
		TTContentProvider.putSp(app, "unlock_make_money_of_day_can_commit", true);
		final List<String> answers = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			if (i == 6) TTContentProvider.putSp(app, UserUtil.KEY_UID, "second");
			// The first user sends checks c0 to c5, then a second user sends c0 twice. The sixth
			// commit goes past the first user's quota, the second user's first c0 is accepted, and
			// its repeat is refused.
			final String check = "c" + (i < 6 ? i : 0);
			final int sent = i + 1;
			LockScreenTaskResultExec.getInstance(app).commitTaskToServer("007", new HttpResponseCallback() {
				public JSONObject onCreate() {
					try {
						return AsyncParamsUtils.paramsNormal().put("tid", "t1").put("check", check);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}

				public void onSuccess(String jsondata) {
					answers.add("ok");
				}

				public void onFailure(String error) {
					answers.add(error);
				}
			});
			// Each commit waits for its own answer, so answers stay in the order they were sent.
			waitFor(() -> answers.size() == sent);
		}
		assertEquals("ok", answers.get(4));
		assertEquals("the day's quota is used", answers.get(5));
		assertEquals("ok", answers.get(6));
		assertEquals("repeated check", answers.get(7));
		// After the quota refusal the day's can-commit preference reads false.
		assertFalse(TTContentProvider.getSp(app, "unlock_make_money_of_day_can_commit", true));
	}
}
