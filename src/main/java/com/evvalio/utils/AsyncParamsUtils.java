/*
 * Builds the base JSON parameters that requests start from, taking the version name from the
 * application context.
 */
package com.evvalio.utils;

import android.content.Context;
import android.util.Log;

import com.evvalio.unlock.TTApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncParamsUtils {

	/** 每个请求都带的参数：uid 与 版本号 */
	public static JSONObject paramsNormal() {
		JSONObject params = new JSONObject();
		Context context = TTApplication.getTTApplication();
		try {
			params.put("uid", UserUtil.getUid());
			params.put("v", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			// On any failure the object is returned with whatever was put before it, possibly
			// empty.
			Log.e("AsyncParamsUtils", "paramsNormal", e);
		}
		return params;
	}
}
