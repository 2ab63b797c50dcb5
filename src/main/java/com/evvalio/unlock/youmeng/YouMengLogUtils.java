/*
 * Sends analytics events through MobclickAgent. Where an event carries details, they are joined
 * with a colon into one value.
 */
package com.evvalio.unlock.youmeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** 友盟统计事件 */
public class YouMengLogUtils {

	/** 深度任务列表：来源与任务名 */
	public static void cpa_deeptask_list(Context context, String fromType, String taskNames) {
		MobclickAgent.onEvent(context, "cpa_deeptask_list", fromType + ":" + taskNames);
	}

	/** 退出对话框广告点击，001 按钮 002 图片 */
	public static void ad_click_ad(Context context, String from) {
		MobclickAgent.onEvent(context, "ad_click_ad", from);
	}

	public static void ad_bounced(Context context) {
		MobclickAgent.onEvent(context, "ad_bounced");
	}

	public static void clickMiddlepageButton(Context context, String taskName, int clickType) {
		// For example, task W with click type 1 is sent as W:1.
		MobclickAgent.onEvent(context, "click_middlepage_button", taskName + ":" + clickType);
	}
}
