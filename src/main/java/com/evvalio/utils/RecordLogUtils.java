/*
 * Sends records as POST_ENCRYPTION requests through CtrAsyncHttpResponse, each built on the base
 * parameters; replies and errors are only logged.
 */
package com.evvalio.utils;

import android.content.Context;
import android.util.Log;

import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 点击与开关记录，提交到服务器 */
public class RecordLogUtils {

	private static final String TAG = RecordLogUtils.class.getSimpleName();
	private static RecordLogUtils instance = null;

	public static RecordLogUtils getInstance(Context context) {
		if (instance == null) {
			instance = new RecordLogUtils();
		}
		return instance;
	}

	/** 中间页按钮点击，clickType：0 打开 1 安装 2 任务中心 */
	public void RecordByPostMidPageCPAClick(String uid, String taskId, String clickType) {
		// The uid argument replaces the uid that paramsNormal already put, because JSONObject.put
		// overwrites an existing key.
		post("/record/midpage_click", "uid", uid, "tid", taskId, "type", clickType);
	}

	/** 赚钱功能开关，0 关 1 开 */
	public static void unlockMakeMoneySwitchLog(int state) {
		// The state is sent as text, e.g. 1 becomes "1".
		post("/record/switch", "switch", String.valueOf(state));
	}

	private static void post(String path, final String... keyValues) {
		CtrAsyncHttpResponse.ExecuteHttpRequest(TTApplication.getTTApplication(), path, RequestType.POST_ENCRYPTION, new HttpResponseCallback() {
			@Override
			public JSONObject onCreate() {
				JSONObject params = AsyncParamsUtils.paramsNormal();
				try {
					// keyValues alternate key and value, and an odd trailing key is dropped:
					// switch, 1 gives switch:1, and a, b, c adds only a:b.
					for (int i = 0; i + 1 < keyValues.length; i += 2) {
						params.put(keyValues[i], keyValues[i + 1]);
					}
				} catch (JSONException e) {
					Log.e(TAG, "", e);
				}
				return params;
			}

			@Override
			public void onSuccess(String jsondata) {
				Log.i(TAG, "record: " + jsondata);
			}

			@Override
			public void onFailure(String error) {
				Log.e(TAG, "record failed: " + error);
			}
		});
	}
}
