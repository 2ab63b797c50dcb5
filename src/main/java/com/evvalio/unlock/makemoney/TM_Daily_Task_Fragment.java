/*
 * One fragment class serves both the daily-task and the depth-task tab, distinguished by the
 * typeTask string passed to its constructor and kept across recreation through saved state. After
 * its view is created it finds its views and builds a TaskManagerListGridAdapter for that type.
 * The host activity later pushes lists into loadData. loadData either shows the list or a
 * type-specific empty message and always hides the progress bar. For depth tasks it also logs the
 * task names joined with "_" together with the host's fromType.
 */
package com.evvalio.unlock.makemoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvalio.unlock.R;
import com.evvalio.unlock.obj.SerialOpenCPABean;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.unlock.view.PagingListView;
import com.evvalio.unlock.youmeng.YouMengLogUtils;

import java.util.List;

/**
 * 任务中心 日常任务 / 深度任务 Fragment
 * <p/>
 * 由SerialOpenCPABean列表展示
 */
public class TM_Daily_Task_Fragment extends Fragment {
    private static final String TAG = TM_Daily_Task_Fragment.class.getSimpleName();

    private TextView tm_no_data;
    private PagingListView listview;
    private ProgressBar progress_bar;
    private TaskManagerListGridAdapter listadapter;
    /**
     * Null when the no-argument constructor is used and no saved value exists; initViews skips its
     * text setup in that case.
     */
    private String typeTask;


    public TM_Daily_Task_Fragment(String typeTask) {
        super();
        this.typeTask = typeTask;
    }

    private SlideTaskManagerActivity slideTaskManagerActivity;

    /**
     * Used when the system recreates the fragment; onCreate then restores typeTask from the saved
     * state.
     */
    public TM_Daily_Task_Fragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("typeTask")) {
                this.typeTask = savedInstanceState.getString("typeTask");
            }
        }

		// The host is kept only when it is a SlideTaskManagerActivity; loadData uses it to read
		// fromType for depth-task logging.
		if (getActivity() != null &&getActivity() instanceof SlideTaskManagerActivity) {
            slideTaskManagerActivity = (SlideTaskManagerActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tm_dailytask, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because initViews uses listview and tm_no_data.
        findViews(view);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("typeTask", this.typeTask);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the spinner and hides the list; the next loadData call hides the spinner again.
     */
    public void showProgress() {
        if (progress_bar != null) progress_bar.setVisibility(View.VISIBLE);
        if (listview != null) listview.setVisibility(View.INVISIBLE);
    }

    /**
     * The view null checks let this run before onViewCreated without effect on the views.
     * listadapter is created together with the listview in initViews, so it is set whenever
     * listview is.
     */
    public void loadData(List<SerialOpenCPABean> serialOpenCPABeanList) {
        if (serialOpenCPABeanList != null && serialOpenCPABeanList.size() > 0) {
            if (tm_no_data != null) tm_no_data.setVisibility(View.INVISIBLE);
            if (listview != null) {
                listview.setVisibility(View.VISIBLE);
                listadapter.swapDataList(serialOpenCPABeanList);
            }

            // Names are joined with a trailing separator. For example, tasks "A" and "B" give
            // "A_B_", which is logged with the host's fromType.
            if (this.typeTask.equals(SlideTaskManagerActivity.TYPE_DEPTH_TASK)) {// 深度任务
                StringBuilder deep_task_name = new StringBuilder();
                for (SerialOpenCPABean serialOpenCPABean : serialOpenCPABeanList) {
                    TaskData taskData = serialOpenCPABean.getTaskData();
                    deep_task_name.append(taskData.getName()).append("_");
                }
                YouMengLogUtils.cpa_deeptask_list(slideTaskManagerActivity,
                        slideTaskManagerActivity.getFromType(), deep_task_name.toString());
            }
        } else {
            // A null or empty list shows the type's empty message. Other type values leave the
            // text as it is, but the list is still hidden.
            switch (this.typeTask) {
                case SlideTaskManagerActivity.TYPE_DAILY_TASK:
                    if (tm_no_data != null) {
                        tm_no_data.setText(getActivity().getString(R.string.tm_no_daily_data));
                        tm_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
                case SlideTaskManagerActivity.TYPE_DEPTH_TASK:
                    if (tm_no_data != null) {
                        tm_no_data.setText(getActivity().getString(R.string.tm_no_depth_data));
                        tm_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            if (listview != null) listview.setVisibility(View.INVISIBLE);
        }

        // The spinner is hidden in both branches, so any call ends the loading state.
        if (progress_bar != null) progress_bar.setVisibility(View.INVISIBLE);
    }

    private void findViews(View view) {
        tm_no_data = (TextView) view.findViewById(R.id.tm_no_data);
        listview = (PagingListView) view.findViewById(R.id.tm_dailytask_listview);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    private void initViews() {
        listadapter = new TaskManagerListGridAdapter(getActivity(), this.typeTask);
        listview.setAdapter(listadapter);
        // Paging and pull-to-refresh are off because each loadData call replaces the whole list.
        listview.setCanLoadMore(false);
        listview.setCanRefresh(false);

        // Sets the empty-list text early, so it is already correct before the first loadData call
        // makes it visible.
        if (this.typeTask != null) {
            switch (this.typeTask) {
                case SlideTaskManagerActivity.TYPE_DAILY_TASK:
                    tm_no_data.setText(getActivity().getString(R.string.tm_no_daily_data));
                    break;
                case SlideTaskManagerActivity.TYPE_DEPTH_TASK:
                    tm_no_data.setText(getActivity().getString(R.string.tm_no_depth_data));
                    break;
            }
        }
    }
}
