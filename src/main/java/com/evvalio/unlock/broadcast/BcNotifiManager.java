/*
 * Posts a notification that opens the task center with the given source type. initNotification
 * must set the tag before startNotifi is called, because the tag together with id 0 identifies the
 * notification.
 */
package com.evvalio.unlock.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvalio.unlock.makemoney.SlideTaskManagerActivity;

/**
 * 通知栏消息，点击打开任务中心
 */
public class BcNotifiManager {

	private Context mContext;
	private String fromType;
	private String mTag;

	public BcNotifiManager(Context context, String fromType) {
		mContext = context;
		this.fromType = fromType;
	}

	public void initNotification(String tag) {
		mTag = tag;
	}

	@SuppressWarnings("deprecation")
	public void startNotifi(String title, String text) {
		Intent intent = new Intent(mContext, SlideTaskManagerActivity.class);
		intent.putExtra("fromType", fromType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this class share
		// one pending intent, and its fromType extra is replaced by the latest value.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(mContext).setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(title).setContentText(text).setContentIntent(pi).setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// A second post with the same tag replaces the first, and auto-cancel removes the
		// notification when it is tapped.
		nm.notify(mTag, 0, notification);
	}
}
