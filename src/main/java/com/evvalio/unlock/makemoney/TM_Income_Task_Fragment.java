/*
 * Shows the three pending-task groups. Each group has its own title, list and adapter, picked by
 * index from parallel arrays of title ids, list ids and type constants. loadData hides each empty
 * group and shows the no-data text only when all three are empty. It does nothing before the view
 * has been created.
 */
package com.evvalio.unlock.makemoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvalio.unlock.R;
import com.evvalio.unlock.obj.SerialOpenCPABean;

import java.util.List;

/**
 * 任务中心 待领取：已安装未打开、已下载未安装、下载中 三组，各在自己的标题下
 */
public class TM_Income_Task_Fragment extends Fragment {

	/**
	 * Index 0, 1 and 2 must refer to the same group in all three arrays.
	 */
	private static final int[] TITLES = { R.id.tm_unopen_title, R.id.tm_uninstall_title, R.id.tm_downloading_title };
	private static final int[] LISTS = { R.id.tm_unopen_list, R.id.tm_uninstall_list, R.id.tm_downloading_list };
	private static final String[] TYPES = { SlideTaskManagerActivity.TYPE_UNOPEN_TASK,
			SlideTaskManagerActivity.TYPE_UNINSTALL_TASK, SlideTaskManagerActivity.TYPE_DOWNLOADING_TASK };

	private View mView;
	private TaskManagerListGridAdapter[] adapters = new TaskManagerListGridAdapter[TYPES.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_tm_income, container, false);
		for (int i = 0; i < TYPES.length; i++) {
			adapters[i] = new TaskManagerListGridAdapter(getActivity(), TYPES[i]);
			((ListView) mView.findViewById(LISTS[i])).setAdapter(adapters[i]);
		}
		return mView;
	}

	public void loadData(List<SerialOpenCPABean> unopen, List<SerialOpenCPABean> uninstall,
			List<SerialOpenCPABean> downloading) {
		if (mView == null) {
			return;
		}
		// & 而非 &&：三组都要显示
		boolean allEmpty = showGroup(0, unopen) & showGroup(1, uninstall) & showGroup(2, downloading);
		mView.findViewById(R.id.tm_no_data).setVisibility(allEmpty ? View.VISIBLE : View.GONE);
	}

	/** @return 该组是否为空 */
	private boolean showGroup(int i, List<SerialOpenCPABean> group) {
		int visibility = group.isEmpty() ? View.GONE : View.VISIBLE;
		// The adapter keeps its own copy of the list, so later edits to the caller's list do not
		// reach it.
		adapters[i].swapDataList(group);
		mView.findViewById(TITLES[i]).setVisibility(visibility);
		mView.findViewById(LISTS[i]).setVisibility(visibility);
		return group.isEmpty();
	}
}
