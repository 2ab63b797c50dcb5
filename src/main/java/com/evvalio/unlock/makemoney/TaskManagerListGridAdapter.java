/*
 * Adapter for one task group, chosen by a type string. Each row shows the task name, the formatted
 * price and a button whose label and action follow the type. Daily tasks download the APK on a
 * background thread; the download is tracked in the shared downloading set and announced by
 * broadcasts before and after. Depth and unopened tasks launch the app, uninstalled tasks open the
 * installer, and in each of these three cases the task is then handed to the task service with a
 * commit type.
 */
package com.evvalio.unlock.makemoney;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.callevel.lockview.makemoneytask.LockScreenManagerActivity;
import com.evvalio.unlock.R;
import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.obj.SerialOpenCPABean;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.utils.JsonUtils;
import com.evvalio.utils.NetUtils;
import com.evvalio.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表：每行显示任务名、价格和按任务类型的操作
 */
public class TaskManagerListGridAdapter extends BaseAdapter {
	private static final String TAG = TaskManagerListGridAdapter.class.getSimpleName();

	private Context mContext;
	private String typeTask;
	private List<SerialOpenCPABean> dataList = new ArrayList<SerialOpenCPABean>();

	public TaskManagerListGridAdapter(Context context, String typeTask) {
		mContext = context;
		this.typeTask = typeTask;
	}

	/**
	 * Copies the given list, so later edits by the caller do not change the adapter, then redraws
	 * the rows.
	 */
	public void swapDataList(List<SerialOpenCPABean> list) {
		dataList = new ArrayList<SerialOpenCPABean>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public SerialOpenCPABean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, so every field and the click listener are reset below, and a
			// recycled row shows the current task.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, parent, false);
		}
		final TaskData task = getItem(position).getTaskData();
		((TextView) convertView.findViewById(R.id.task_name)).setText(task.getName());
		((TextView) convertView.findViewById(R.id.task_price)).setText(
				mContext.getString(R.string.tm_task_price, UserUtil.formatPrice(task.getPrice())));
		Button action = (Button) convertView.findViewById(R.id.task_action);
		// The button is disabled only for downloading rows, which therefore never trigger an
		// action.
		action.setEnabled(!SlideTaskManagerActivity.TYPE_DOWNLOADING_TASK.equals(typeTask));
		// Depth tasks have no case here, so like unopened tasks they get the open label.
		switch (typeTask) {
		case SlideTaskManagerActivity.TYPE_DAILY_TASK:
			action.setText(R.string.tm_btn_download);
			break;
		case SlideTaskManagerActivity.TYPE_UNINSTALL_TASK:
			action.setText(R.string.tm_btn_install);
			break;
		case SlideTaskManagerActivity.TYPE_DOWNLOADING_TASK:
			action.setText(R.string.tm_btn_downloading);
			break;
		default:
			action.setText(R.string.tm_btn_open);
			break;
		}
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAction(task);
			}
		});
		return convertView;
	}

	private void doAction(TaskData task) {
		// Downloading rows never reach this switch because their button is disabled, and any other
		// unlisted type does nothing.
		switch (typeTask) {
		case SlideTaskManagerActivity.TYPE_DAILY_TASK:
			download(task);
			break;
		case SlideTaskManagerActivity.TYPE_DEPTH_TASK:
			TTApplication.getPhoneUtils().startActionByPkName(task.getPkg());
			// installed true tells the service the app is already present, so the helper's
			// contract has the task committed immediately.
			LockScreenManagerActivity.StartTaskService(mContext, task, true, "deep");
			break;
		case SlideTaskManagerActivity.TYPE_UNOPEN_TASK:
			TTApplication.getPhoneUtils().startActionByPkName(task.getPkg());
			LockScreenManagerActivity.StartTaskService(mContext, task, true, "inst");
			break;
		case SlideTaskManagerActivity.TYPE_UNINSTALL_TASK:
			TTApplication.getPhoneUtils().installApp(TaskLogic.getApkFile(task));
			// installed false is passed because only the installer has been opened and the app is
			// not yet present.
			LockScreenManagerActivity.StartTaskService(mContext, task, false, "inst");
			break;
		}
	}

	/** 下载APK到 FILE_UXLOCK_DOWNLOAD_CPA/任务名.apk，下载期间任务在下载中列表 */
	private void download(final TaskData task) {
		// add returns false for a name that is already downloading, so repeated taps start only
		// one download.
		if (!TaskLogic.downloading.add(task.getName())) {
			return;
		}
		// The task's JSON is saved in the database under the task name before the download starts.
		TaskLogic.putValueToDB(mContext, task.getName(), JsonUtils.toJson(task));
		// The application context is used because the download thread may outlive this screen.
		final Context appContext = mContext.getApplicationContext();
		// A broadcast goes out before and after the download so listeners can refresh the
		// downloading group.
		appContext.sendBroadcast(new Intent("BROADCAST_HAVE_GET_TASK"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetUtils.downloadToFile(task.getApkUrl(), TaskLogic.getApkFile(task));
				} catch (Exception e) {
					Log.e(TAG, "download " + task.getName(), e);
				}
				// The name is removed whether the download finished or threw, so the task leaves
				// the downloading group either way and can be started again.
				TaskLogic.downloading.remove(task.getName());
				appContext.sendBroadcast(new Intent("BROADCAST_HAVE_GET_TASK"));
			}
		}).start();
	}
}
