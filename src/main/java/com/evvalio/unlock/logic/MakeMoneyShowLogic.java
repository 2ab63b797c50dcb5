/*
 * Decides whether the make-money feature is shown, using the build's channel name, a flag in the
 * app's shared preferences and a server JSON config. isShowMakeMoney reads the stored flag only
 * for channels prefixed starter_. When that says hidden, getShowMakeMoneyFlag may download the
 * config and turn the flag on if the channel maps to 0. It then reports the result through
 * Callback. One instance is shared through getInstance.
 */
package com.evvalio.unlock.logic;

import android.text.TextUtils;
import android.util.Log;

import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.enumobj.LogType;
import com.evvalio.utils.JsonUtils;
import com.evvalio.utils.LogUtils;
import com.evvalio.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 赚钱功能的显示控制
 * 
 * 
 */
public class MakeMoneyShowLogic {

	private static MakeMoneyShowLogic instance = null;

	/**
	 * 默认6小时检查一次配置文件
	 * */
	private long CHECK_INTERVAL_TIME = 6 * 60 * 60 * 1000;
	/**
	 * Once stored as true, nothing here resets this flag, so the feature stays shown afterwards.
	 */
	public static final String KEY_SHOW_MAKE_MONEY_FLAG = "key_show_make_money_flag";
	public static final String KEY_CHECK_SHOW_MAKE_MONEY_TIME = "";

	private static final String STARTER = "starter_";

	public interface Callback {
		public void onComplete(boolean flag);
	}

	private MakeMoneyShowLogic() {
	}

	public static MakeMoneyShowLogic getInstance() {
		if (instance == null) {
			instance = new MakeMoneyShowLogic();
		}
		return instance;
	}

	/**
	 * 判断渠道号，是否打开赚钱功能的显示 starter_为前缀的 需要判断
	 * */
	public boolean isShowMakeMoney() {
		// Channels without the starter_ prefix always show the feature; prefixed ones stay hidden
		// until the stored flag is set.
		String flavor = "wandoujia";
		if (!TextUtils.isEmpty(flavor)
				&& flavor.startsWith(STARTER)) {
			return TTContentProvider.getSp(
					TTApplication.getTTApplication(), KEY_SHOW_MAKE_MONEY_FLAG,
					false);
		} else {
			return true;
		}
	}

	/**
	 * 获取屏蔽赚钱的标记位 需要在子线程内执行
	 * 
	 * @param checkTime
	 */
	public void getShowMakeMoneyFlag(boolean checkTime, Callback callback) {
		boolean isShow = isShowMakeMoney();
		Log.e("sss", "isShow: " + isShow);
		if (!isShow) {
			long currTime = System.currentTimeMillis();
			long checkTimest = TTContentProvider.getSp(
					TTApplication.getTTApplication(),
					KEY_CHECK_SHOW_MAKE_MONEY_TIME, 0L);
			// With checkTime false the config is always fetched; otherwise only after more than
			// 21,600,000 ms (6 hours) since the last recorded check, so a stored time of 0 forces
			// a fetch.
			if (!checkTime || currTime - checkTimest > CHECK_INTERVAL_TIME) {
				String moneyConfig = null;
				try {
					String URL = "http://config.example/huodong/moneyconfig.json";
					moneyConfig = NetUtils.getStringFromUrl(URL);
				} catch (Exception e) {
					Log.e("sss", "getShowMakeMoneyFlag", e);
				}
				if (LogUtils.isLogSwitch()) {
					LogUtils.getInstance().printf(
							"log_file_task", "服务端配置",
							"服务端配置", LogType.INFO, "" + moneyConfig);
				}
				Log.e("服务端配置", ""+moneyConfig);
				if (JsonUtils.isGoodJson(moneyConfig)) {
					try {
						JSONObject obj = new JSONObject(moneyConfig);
						// The lookup key is the channel without its prefix, e.g. starter_abc reads
						// key abc; only a value of exactly 0 enables the feature, while a missing
						// key or bad JSON leaves it hidden.
						String flavor = "wandoujia"
								.replace(STARTER, "").trim();
						if (obj.has(flavor) && obj.getInt(flavor) == 0) {
							isShow = true;
							TTContentProvider.putSp(
									TTApplication.getTTApplication(),
									KEY_SHOW_MAKE_MONEY_FLAG, true);
						}
					} catch (JSONException e) {
					}

				}
				// The check time is recorded even when the download or parse failed, so the next
				// timed check waits the full interval.
				TTContentProvider.putSp(TTApplication.getTTApplication(),
						KEY_CHECK_SHOW_MAKE_MONEY_TIME, currTime);
			}

		}
		// Runs on the calling thread with the final decision, and is skipped when callback is
		// null.
		if (callback != null) {
			callback.onComplete(isShow);
		}

	}

}
