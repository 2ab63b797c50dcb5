/*
 * Callback for one HTTP request: onCreate supplies the parameters, then onSuccess or onFailure
 * reports the outcome.
 */
package com.evvalio.unlock.interfaces;

import org.json.JSONObject;

public interface HttpResponseCallback {
	/** 请求参数 */
	public JSONObject onCreate();

	public void onSuccess(String jsondata);

	public void onFailure(String error);
}
