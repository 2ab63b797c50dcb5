/*
 * Posts a task result to the server path for the given type and translates the reply for the
 * caller's callback. Only a reply that parses and has code 0 reaches onSuccess; every other reply,
 * and any transport error, arrives as onFailure. Request parameters come from the caller's own
 * onCreate.
 */
package com.callevel.lockview.makemoneytask;

import android.content.Context;

import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.utils.CtrAsyncHttpResponse;

import org.json.JSONObject;

/**
 * 提交任务结果到服务器。服务器答复 code 0 为成功；CODE_DAY_QUOTA_USED 表示今天的次数已用完，
 * 此后当天不再提交
 */
public class LockScreenTaskResultExec {

	public static final int CODE_DAY_QUOTA_USED = 2;
	private static LockScreenTaskResultExec instance = null;

	/**
	 * Creates one shared instance on the first call and returns it afterwards.
	 */
	public static LockScreenTaskResultExec getInstance(Context context) {
		if (instance == null) {
			instance = new LockScreenTaskResultExec();
		}
		return instance;
	}

	public void commitTaskToServer(String type, final HttpResponseCallback callback) {
		// The application context is captured so the quota flag can still be written when the
		// reply arrives, independent of any activity.
		final Context context = TTApplication.getTTApplication();
		CtrAsyncHttpResponse.ExecuteHttpRequest(context, "/task/commit/" + type, RequestType.POST_ENCRYPTION,
				new HttpResponseCallback() {
					@Override
					public JSONObject onCreate() {
						return callback.onCreate();
					}

					@Override
					public void onSuccess(String jsondata) {
						JSONObject jo;
						try {
							jo = new JSONObject(jsondata);
						} catch (Exception e) {
							callback.onFailure("bad reply: " + jsondata);
							return;
						}
						// A missing code defaults to -1, so a reply without one is treated as a
						// failure.
						int code = jo.optInt("code", -1);
						if (code == 0) {
							callback.onSuccess(jsondata);
							return;
						}
						// Code 2 writes false to the per-day commit flag before the failure is
						// reported.
						if (code == CODE_DAY_QUOTA_USED) {
							TTContentProvider.putSp(context, "unlock_make_money_of_day_can_commit", false);
						}
						// Prefers the server's msg text; without it, the raw reply is passed on.
						callback.onFailure(jo.optString("msg", jsondata));
					}

					@Override
					public void onFailure(String error) {
						callback.onFailure(error);
					}
				});
	}
}
