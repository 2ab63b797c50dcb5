/*
 * Task center opened from the lock-screen middle page, reusing the slide-tab task manager, plus a
 * static helper that hands one task to the task service.
 */
package com.callevel.lockview.makemoneytask;

import android.content.Context;
import android.content.Intent;

import com.evvalio.unlock.makemoney.SlideTaskManagerActivity;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.unlock.service.TaskService;

/**
 * 从锁屏中间页打开的任务中心
 */
public class LockScreenManagerActivity extends SlideTaskManagerActivity {

	/**
	 * 启动任务服务：应用安装后（已安装时立即）提交任务
	 */
	public static void StartTaskService(Context context, TaskData taskData, boolean installed, String type) {
		// The task, its installed state and the commit type travel as the extras "currtask",
		// "installed" and "type".
		Intent intent = new Intent(context, TaskService.class);
		intent.putExtra("currtask", taskData);
		intent.putExtra("installed", installed);
		intent.putExtra("type", type);
		context.startService(intent);
	}
}
