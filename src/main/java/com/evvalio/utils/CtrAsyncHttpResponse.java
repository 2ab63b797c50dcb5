/*
 * The base URL comes from the content provider, falling back to a default, and is joined with the
 * path once on the calling thread. For POST_ENCRYPTION the JSON body is Base64-encoded from UTF-8
 * before posting.
 */
package com.evvalio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.evvalio.unlock.Constant;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;

import org.json.JSONObject;

/**
 * 异步请求服务器：在子线程提交 callback.onCreate() 的参数，结果回到主线程
 */
public class CtrAsyncHttpResponse {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static String getServerUrl(Context context) {
		return TTContentProvider.getSp(context, Constant.KEY_SERVER_URL, Constant.DEFAULT_SERVER_URL);
	}

	public static void ExecuteHttpRequest(final Context context, final String path, final RequestType type,
			final HttpResponseCallback callback) {
		final String url = getServerUrl(context) + path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				boolean success;
				try {
					JSONObject params = callback.onCreate();
					// A null from onCreate sends an empty JSON object.
					String body = params == null ? "{}" : params.toString();
					if (type == RequestType.POST_ENCRYPTION) {
						// NO_WRAP keeps the encoded body on one line.
						body = Base64.encodeToString(body.getBytes("UTF-8"), Base64.NO_WRAP);
					}
					result = NetUtils.postStringToUrl(url, body);
					success = true;
				} catch (Exception e) {
					// Any exception, including one thrown by onCreate or a non-2xx status from
					// NetUtils, reaches onFailure as the exception's text.
					result = String.valueOf(e);
					success = false;
				}
				final String answer = result;
				final boolean ok = success;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onSuccess(answer);
						} else {
							callback.onFailure(answer);
						}
					}
				});
			}
		}).start();
	}
}
