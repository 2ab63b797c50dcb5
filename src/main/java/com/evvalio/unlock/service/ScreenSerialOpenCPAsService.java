/*
 * Each start or bind triggers one fetch of the task list. A successful reply is saved through the
 * content provider, missing task images are downloaded on a background thread, and
 * BROADCAST_HAVE_GET_TASK is sent before the start id is stopped. Bound clients then call
 * screenCPATaskData to sort the saved tasks into five lists by download, install and open state,
 * and read the lists through the getters. The lists are replaced as whole objects, so a client
 * holding an earlier list keeps seeing its old contents.
 */
package com.evvalio.unlock.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.obj.SerialOpenCPABean;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.CtrAsyncHttpResponse;
import com.evvalio.utils.NetUtils;
import com.evvalio.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器的任务列表与中间页配置，并按本地状态筛选任务
 */
public class ScreenSerialOpenCPAsService extends Service {
	private static final String TAG = ScreenSerialOpenCPAsService.class.getSimpleName();

	/**
	 * Called once, on the caller's thread, after screenCPATaskData has replaced all five lists.
	 */
	public interface Callback {
		public void onComplete();
	}

	/**
	 * Returned from onBind so a bound client can reach this service instance and call its methods
	 * directly.
	 */
	public class ServiceBind extends Binder {
		public ScreenSerialOpenCPAsService getService() {
			return ScreenSerialOpenCPAsService.this;
		}
	}

	private final ServiceBind binder = new ServiceBind();

	/**
	 * These hold the results of the last screenCPATaskData call and stay empty until it runs.
	 */
	private List<SerialOpenCPABean> taskDailyCPAs = new ArrayList<SerialOpenCPABean>();
	private List<SerialOpenCPABean> taskDepthCPAs = new ArrayList<SerialOpenCPABean>();
	private List<SerialOpenCPABean> taskUnOpenCPAs = new ArrayList<SerialOpenCPABean>();
	private List<SerialOpenCPABean> taskUninstallCPAs = new ArrayList<SerialOpenCPABean>();
	private List<SerialOpenCPABean> taskDownloadingCPAs = new ArrayList<SerialOpenCPABean>();

	@Override
	public IBinder onBind(Intent intent) {
		fetch(0);
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		fetch(startId);
		// START_NOT_STICKY means a killed process does not bring the service back to redo a fetch.
		return START_NOT_STICKY;
	}

	/** 每次启动取一次；取完后停止这次启动（绑定时传 0，不影响其它启动，仍随解绑结束） */
	private void fetch(final int startId) {
		// The request runs on a worker thread, and CtrAsyncHttpResponse posts the callbacks below
		// to the main thread.
		CtrAsyncHttpResponse.ExecuteHttpRequest(this, "/task/list", RequestType.POST_ENCRYPTION, new HttpResponseCallback() {
			@Override
			public JSONObject onCreate() {
				return AsyncParamsUtils.paramsNormal();
			}

			@Override
			public void onSuccess(String jsondata) {
				try {
					// A missing field in the reply throws JSONException, so the start is stopped
					// without any broadcast.
					saveTasks(new JSONObject(jsondata), startId);
				} catch (JSONException e) {
					Log.e(TAG, "task list", e);
					stopSelf(startId);
				}
			}

			@Override
			public void onFailure(String error) {
				Log.e(TAG, "task list: " + error);
				stopSelf(startId);
			}
		});
	}

	private void saveTasks(JSONObject jo, final int startId) throws JSONException {
		// Every field is read before anything is written, so a reply missing any one of them saves
		// nothing.
		JSONObject midpage = jo.getJSONObject("midpage");
		ContentValues values = new ContentValues();
		values.put(TaskLogic.KEY_TASK_LIST, jo.getJSONArray("tasks").toString());
		values.put("unlock_make_money_count_of_day_from_server", midpage.getInt("count_of_day"));
		values.put("unlock_make_money_count_of_hour_from_server", midpage.getInt("count_of_hour"));
		values.put("unlock_make_money_of_day_can_commit", midpage.getBoolean("can_commit"));
		values.put("unlock_make_money_task_id", midpage.getString("task_id"));
		values.put("key_mid_page", midpage.getString("key_mid_page"));
		TTContentProvider.putSp(this, values);
		// The list is read back after the write, so it comes from the array just saved.
		final List<TaskData> tasks = TaskLogic.getAllCpaList(this);
		// This method runs in the main-thread success callback, so the blocking image downloads go
		// to their own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (TaskData task : tasks) {
					File image = TaskLogic.getImageFile(ScreenSerialOpenCPAsService.this, task);
					// Tasks without an image URL, or whose image file already exists, are not
					// downloaded again.
					if (task.getImgUrl() != null && !image.exists()) {
						try {
							NetUtils.downloadToFile(task.getImgUrl(), image);
						} catch (Exception e) {
							Log.e(TAG, "image " + task.getImgUrl(), e);
						}
					}
				}
				// Sent only after every image attempt has finished, so receivers find the saved
				// list and whatever images were fetched.
				sendBroadcast(new Intent("BROADCAST_HAVE_GET_TASK"));
				// stopSelf with this start id ends the service only if no later start has arrived
				// since.
				stopSelf(startId);
			}
		}).start();
	}

	/**
	 * 按本地状态筛选：日常（本地没有任何状态）、深度（已打开，天数未满，今天未打开）、
	 * 已安装未打开、已下载未安装、下载中
	 */
	public void screenCPATaskData(Callback callback) {
		List<SerialOpenCPABean> daily = new ArrayList<SerialOpenCPABean>();
		List<SerialOpenCPABean> depth = new ArrayList<SerialOpenCPABean>();
		List<SerialOpenCPABean> unopen = new ArrayList<SerialOpenCPABean>();
		List<SerialOpenCPABean> uninstall = new ArrayList<SerialOpenCPABean>();
		List<SerialOpenCPABean> downloading = new ArrayList<SerialOpenCPABean>();
		// Compared with lastDate, which uses the same yyyy-MM-dd form.
		String today = TimeUtils.getDateForCurrent();
		for (TaskData task : TaskLogic.getAllCpaList(this)) {
			SerialOpenCPABean open = TaskLogic.getSerialOpen(this, task);
			// The branches are tried in order, so each task lands in at most one list. Downloading
			// comes before installed, and installed comes before a downloaded APK file.
			if (TaskLogic.downloading.contains(task.getName())) {
				downloading.add(new SerialOpenCPABean(task, 0, ""));
			} else if (TaskLogic.isInstalled(this, task.getPkg())) {
				// Installed, but with no open record yet.
				if (open == null) {
					unopen.add(new SerialOpenCPABean(task, 0, ""));
				} else if (open.getOpenDays() < task.getDays() && !today.equals(open.getLastDate())) {
					depth.add(new SerialOpenCPABean(task, open.getOpenDays(), open.getLastDate()));
				}
			} else if (TaskLogic.getApkFile(task).exists()) {
				uninstall.add(new SerialOpenCPABean(task, 0, ""));
			} else if (open == null) {
				daily.add(new SerialOpenCPABean(task, 0, ""));
			}
		}
		// Each list is built in full before it is assigned, so a getter returns either the
		// previous list or a finished one, not one being filled.
		taskDailyCPAs = daily;
		taskDepthCPAs = depth;
		taskUnOpenCPAs = unopen;
		taskUninstallCPAs = uninstall;
		taskDownloadingCPAs = downloading;
		callback.onComplete();
	}

	public List<SerialOpenCPABean> getTaskDailyCPAs() {
		return taskDailyCPAs;
	}

	public List<SerialOpenCPABean> getTaskDepthCPAs() {
		return taskDepthCPAs;
	}

	public List<SerialOpenCPABean> getTaskUnOpenCPAs() {
		return taskUnOpenCPAs;
	}

	public List<SerialOpenCPABean> getTaskUninstallCPAs() {
		return taskUninstallCPAs;
	}

	public List<SerialOpenCPABean> getTaskDownloadingCPAs() {
		return taskDownloadingCPAs;
	}
}
