/* Stand-in for the Umeng analytics service (not rebuilt): each event is written to the log. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, "");
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("MobclickAgent", eventId + " " + label);
	}
}
