/*
 * Read-only task record: the fields have getters and no setters, and being Serializable lets it
 * travel as an Intent extra, as TaskService reads it.
 */
package com.evvalio.unlock.obj;

import java.io.Serializable;

/** 任务：由服务器下发，按名称保存下载的APK */
public class TaskData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String pkg;
	private double price;
	/** APK下载地址 */
	private String apkUrl;
	/** 中间页图片地址 */
	private String imgUrl;
	/** 深度任务需要打开的天数 */
	private int days;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPkg() {
		return pkg;
	}

	public double getPrice() {
		return price;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getDays() {
		return days;
	}
}
