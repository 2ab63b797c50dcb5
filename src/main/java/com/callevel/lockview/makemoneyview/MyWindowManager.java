/*
 * Picks the task whose saved middle-page image goes on the lock screen and attaches the
 * middle-page view to the given activity. The chosen task and its image path are kept in static
 * fields and read back through the getters. Each createSmallWindow call recomputes both fields and
 * replaces any earlier view.
 */
package com.callevel.lockview.makemoneyview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.obj.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏中间页窗口：选出当前任务，把中间页加到锁屏的窗口
 */
public class MyWindowManager {

	private static FloatWindowSmallView smallWindow;
	private static TaskData currTaskData;
	private static String currImagePath = "";

	public static void createSmallWindow(Activity activity) {
		// 已保存中间页图片的任务，按中间页集合位置轮流
		List<TaskData> withImage = new ArrayList<TaskData>();
		for (TaskData task : TaskLogic.getAllCpaList(activity)) {
			if (TaskLogic.getImageFile(activity, task).exists()) {
				withImage.add(task);
			}
		}
		// Resetting first means a list with no images leaves the task null and the path empty,
		// rather than keeping an earlier choice.
		currTaskData = null;
		currImagePath = "";
		if (!withImage.isEmpty()) {
			int pos = TTContentProvider.getSp(activity, "sp_curr_pos_for_type_008list", 0);
			// The saved position can run past the list when tasks disappear. For example, position
			// 5 with 3 candidates wraps to 0, and 0 is saved back.
			if (pos >= withImage.size()) {
				// 一轮结束，从头开始（新手任务在位置0插入）
				pos = 0;
				TTContentProvider.putSp(activity, "sp_curr_pos_for_type_008list", pos);
			}
			currTaskData = withImage.get(pos);
			File image = TaskLogic.getImageFile(activity, currTaskData);
			currImagePath = image.getPath();
		}
		// The previous view is detached before the new one is built, so the screen has one middle
		// page at a time.
		removeSmallWindow(activity);
		smallWindow = new FloatWindowSmallView(activity);
		activity.addContentView(smallWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void removeSmallWindow(Context context) {
		// The parent check lets this run when no view exists or when the view was already
		// detached.
		if (smallWindow != null && smallWindow.getParent() != null) {
			((ViewGroup) smallWindow.getParent()).removeView(smallWindow);
		}
		smallWindow = null;
	}

	public static TaskData getCurrTaskData() {
		return currTaskData;
	}

	public static String getCurrImagePath() {
		return currImagePath;
	}
}
