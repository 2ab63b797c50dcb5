/*
 * Decides at creation whether the lock-screen middle page appears. If the make-money setting is
 * off, or the show logic says no, the activity closes at once. Otherwise the middle page is added
 * over it and the task service starts.
 */
package com.callevel.lockview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callevel.lockview.makemoneyview.MyWindowManager;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.logic.MakeMoneyShowLogic;
import com.evvalio.unlock.service.ScreenSerialOpenCPAsService;

/**
 * 锁屏：赚钱功能打开时显示中间页，并更新任务与中间页配置
 */
public class LockScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TTContentProvider.getSp(this, "is_using_unlock_make_money", true)
				|| !MakeMoneyShowLogic.getInstance().isShowMakeMoney()) {
			finish();
			return;
		}
		MyWindowManager.createSmallWindow(this);
		startService(new Intent(this, ScreenSerialOpenCPAsService.class));
	}
}
