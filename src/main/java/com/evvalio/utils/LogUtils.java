/*
 * ERROR goes to the error log and every other type to the info log. When isLogSwitch is on, the
 * same text is also appended to the named file, prefixed with a timestamp, the type and the tag.
 */
package com.evvalio.utils;

import android.util.Log;

import com.evvalio.constants.Config;
import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.enumobj.LogType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志：写入 android Log；开关打开时同时追加到应用files目录下的日志文件
 */
public class LogUtils {

	private static LogUtils instance = null;

	private LogUtils() {
	}

	public static LogUtils getInstance() {
		if (instance == null) {
			instance = new LogUtils();
		}
		return instance;
	}

	public static boolean isLogSwitch() {
		return Config.__DEBUG_3_5_7__;
	}

	public void printf(String file, String tag, String title, LogType type, String... lines) {
		StringBuilder sb = new StringBuilder(title);
		for (String line : lines) {
			// For example, title T with lines a and b gives T, then a and b, each on its own line
			// after two spaces.
			sb.append("\n  ").append(line);
		}
		String msg = sb.toString();
		if (type == LogType.ERROR) {
			Log.e(tag, msg);
		} else {
			Log.i(tag, msg);
		}
		if (isLogSwitch()) {
			try {
				// Append mode keeps earlier entries; the file is opened and closed for each
				// message.
				FileWriter writer = new FileWriter(new File(TTApplication.getTTApplication().getFilesDir(), file), true);
				writer.write(TimeUtils.getDateForCurrent("yyyy-MM-dd HH:mm:ss") + " " + type + " " + tag + ": " + msg + "\n");
				writer.close();
			} catch (IOException e) {
				// Write failures are logged and not passed to the caller.
				Log.e(tag, "printf", e);
			}
		}
	}
}
