/*
 * Local state of tasks. The task list is stored as JSON in settings, downloaded APKs and
 * middle-page images are located on disk, and installation is checked with the package manager.
 * Per-task open records live in the SQLite store, keyed by task id. getOpenType combines these
 * into a status code, and the downloading set is shared between the UI thread and download
 * threads.
 */
package com.evvalio.unlock.logic;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evvalio.unlock.Constant;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.mysqlite.DataBaseInfoManager;
import com.evvalio.unlock.obj.SerialOpenCPABean;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.utils.JsonUtils;
import com.evvalio.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 任务的本地状态 */
public class TaskLogic {

	/** 服务器下发的任务列表 */
	public static final String KEY_TASK_LIST = "task_list_json";
	/**
	 * Prefix for open-record keys; the task id is appended to it.
	 */
	private static final String KEY_OPEN = "serial_open_";

	/** 正在下载的任务名 */
	public static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	public static List<TaskData> getAllCpaList(Context context) {
		String json = TTContentProvider.getSp(context, KEY_TASK_LIST, "");
		// A missing or malformed list gives an empty list instead of null.
		if (!JsonUtils.isGoodJson(json)) {
			return new ArrayList<TaskData>();
		}
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
		// callers may need to add or remove items.
		return new ArrayList<TaskData>(Arrays.asList(JsonUtils.fromJson(json, TaskData[].class)));
	}

	/** APK已下载但应用未安装的任务 */
	public static List<TaskData> getAllDownedCPA(Context context, List<TaskData> allCpaList) {
		List<TaskData> list = new ArrayList<TaskData>();
		for (TaskData task : allCpaList) {
			if (getApkFile(task).exists() && !isInstalled(context, task.getPkg())) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * @return 1 已安装未打开，2 已下载未安装，3 其它，0 没有任务
	 */
	public static int getOpenType(Context context, TaskData task) {
		if (task == null) {
			return 0;
		}
		// For example, an installed app with no open record gives 1, and an installed app already
		// opened gives 3. An app that is not installed gives 2 when its APK is present and 3 when
		// it is not.
		if (isInstalled(context, task.getPkg())) {
			return getSerialOpen(context, task) == null ? 1 : 3;
		}
		return getApkFile(task).exists() ? 2 : 3;
	}

	public static File getApkFile(TaskData task) {
		// The file is named after the task name, so tasks that share a name share one APK file.
		return new File(Constant.FILE_UXLOCK_DOWNLOAD_CPA + File.separator + task.getName() + ".apk");
	}

	/** 中间页图片的保存位置 */
	public static File getImageFile(Context context, TaskData task) {
		// Kept in app-private storage and named by task id.
		return new File(context.getFilesDir(), "midpage_" + task.getId() + ".img");
	}

	public static boolean isInstalled(Context context, String pkg) {
		try {
			// Flags of 0 only ask whether the package exists; the lookup throws when it does not.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 打开记录，没有打开过时为 null */
	public static SerialOpenCPABean getSerialOpen(Context context, TaskData task) {
		String json = getValueFromDB(context, KEY_OPEN + task.getId());
		// With no record, the empty default fails the JSON check and null is returned.
		return JsonUtils.isGoodJson(json) ? JsonUtils.fromJson(json, SerialOpenCPABean.class) : null;
	}

	/** 记录今天打开了任务，同一天只计一次 */
	public static void recordOpen(Context context, TaskData task) {
		SerialOpenCPABean open = getSerialOpen(context, task);
		String today = TimeUtils.getDateForCurrent();
		// A second call on the same date returns without writing, so the count rises by at most
		// one per day.
		if (open != null && today.equals(open.getLastDate())) {
			return;
		}
		// Counts distinct days with an open, not consecutive days: a record of 2 becomes 3 on any
		// later date.
		int days = open == null ? 1 : open.getOpenDays() + 1;
		putValueToDB(context, KEY_OPEN + task.getId(), JsonUtils.toJson(new SerialOpenCPABean(task, days, today)));
	}

	public static String getValueFromDB(Context context, String key) {
		// A new database manager is created for each read and for each write.
		return new DataBaseInfoManager(context).getValueByKeyFromSqlite(key, "");
	}

	public static void putValueToDB(Context context, String key, String value) {
		new DataBaseInfoManager(context).putValueToSqlite(key, value);
	}
}
