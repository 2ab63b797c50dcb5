/*
 * A start with installed true commits at once. Otherwise a package-added receiver, registered once
 * per instance, waits for the task's package. The request goes through LockScreenTaskResultExec
 * with the base parameters plus the task id, and on success the open is recorded through TaskLogic
 * before the broadcast. Later starts overwrite the shared task and type fields that the receiver
 * and commit read.
 */
package com.evvalio.unlock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.callevel.lockview.makemoneytask.LockScreenTaskResultExec;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务提交：应用安装后（已安装时立即）提交，记录打开，通知任务列表刷新，然后结束
 */
public class TaskService extends Service {
	private static final String TAG = TaskService.class.getSimpleName();

	private TaskData task;
	private String type;
	private BroadcastReceiver installReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a task extra there is nothing to commit.
		if (intent == null || !intent.hasExtra("currtask")) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A later start overwrites task, so a pending install wait then matches the newer task's
		// package.
		task = (TaskData) intent.getSerializableExtra("currtask");
		type = intent.getStringExtra("type");
		if (intent.getBooleanExtra("installed", false)) {
			commit();
		} else if (installReceiver == null) {
			installReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent i) {
					// For package broadcasts the scheme-specific part of the data URI is the
					// package name, e.g. package:p.w gives p.w.
					if (i.getData() != null && task.getPkg().equals(i.getData().getSchemeSpecificPart())) {
						commit();
					}
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// ACTION_PACKAGE_ADDED intents carry a package: URI, so the filter only matches once
			// this data scheme is added.
			filter.addDataScheme("package");
			registerReceiver(installReceiver, filter);
		}
		return START_NOT_STICKY;
	}

	private void commit() {
		// Captured so this request and its callbacks keep using this task even if a later start
		// replaces the field first.
		final TaskData commitTask = task;
		LockScreenTaskResultExec.getInstance(this).commitTaskToServer(type, new HttpResponseCallback() {
			@Override
			public JSONObject onCreate() {
				JSONObject params = AsyncParamsUtils.paramsNormal();
				try {
					params.put("tid", commitTask.getId());
					// 同一任务每天只计一次
					params.put("check", commitTask.getId() + "_" + TimeUtils.getDateForCurrent());
				} catch (JSONException e) {
					Log.e(TAG, "", e);
				}
				return params;
			}

			@Override
			public void onSuccess(String jsondata) {
				TaskLogic.recordOpen(TaskService.this, commitTask);
				sendBroadcast(new Intent("BROADCAST_HAVE_GET_TASK"));
				// stopSelf without a start id stops the service even while other starts are still
				// waiting for an install.
				stopSelf();
			}

			@Override
			public void onFailure(String error) {
				Log.e(TAG, "commit " + commitTask.getName() + ": " + error);
				stopSelf();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
		}
	}
}
