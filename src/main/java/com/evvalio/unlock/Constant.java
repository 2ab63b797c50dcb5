/*
 * Shared paths and setting keys: the directory for downloaded task APKs, and the server address
 * setting together with its local default.
 */
package com.evvalio.unlock;

import android.os.Environment;

public class Constant {

	/** 下载的任务APK目录，文件名为 任务名.apk */
	public static final String FILE_UXLOCK_DOWNLOAD_CPA = Environment.getExternalStorageDirectory().getPath() + "/uxlock/cpa";

	/** 服务器地址的设置项，默认为本机的服务器 */
	public static final String KEY_SERVER_URL = "server_url";
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";
}
