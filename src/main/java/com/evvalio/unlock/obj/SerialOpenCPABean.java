/*
 * Pairs a task with the number of days it has been opened and the date it was last opened; all
 * three are set in the constructor and only read afterwards.
 */
package com.evvalio.unlock.obj;

import java.io.Serializable;

/** 任务与它的连续打开进度 */
public class SerialOpenCPABean implements Serializable {

	private static final long serialVersionUID = 1L;

	private TaskData taskData;
	/** 已打开的天数 */
	private int openDays;
	/** 最后一次打开的日期 yyyy-MM-dd */
	private String lastDate;

	public SerialOpenCPABean(TaskData taskData, int openDays, String lastDate) {
		this.taskData = taskData;
		this.openDays = openDays;
		this.lastDate = lastDate;
	}

	public TaskData getTaskData() {
		return taskData;
	}

	public int getOpenDays() {
		return openDays;
	}

	public String getLastDate() {
		return lastDate;
	}
}
