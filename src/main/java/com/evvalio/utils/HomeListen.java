/*
 * Turns the system's close-dialogs broadcast into home-key callbacks. start registers the receiver
 * and stop unregisters it, so stop must follow start. The listener is read on every broadcast and
 * can be set or swapped at any time.
 */
package com.evvalio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键：系统关闭对话框的广播，reason 为 homekey 是按下，recentapps 是长按
 */
public class HomeListen {

	private Context mContext;
	private OnHomeBtnPressListener mListener;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// Broadcasts without a reason, or before a listener is set, are ignored; any other
			// reason is ignored too.
			if (mListener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				mListener.onHomeBtnPress();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeBtnLongPress();
			}
		}
	};

	public HomeListen(Context context) {
		mContext = context;
	}

	public void setOnHomeBtnPressListener(OnHomeBtnPressListener listener) {
		mListener = listener;
	}

	public void start() {
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stop() {
		mContext.unregisterReceiver(mReceiver);
	}
}
