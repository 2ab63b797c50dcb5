/*
 * Keeps the user id and coin count in the content provider; getUid stores a random UUID the first
 * time it finds none.
 */
package com.evvalio.utils;

import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.contentProvider.TTContentProvider;

import java.math.BigDecimal;

public class UserUtil {

	public static final String KEY_UID = "uid";
	public static final String KEY_AVAIL_COIN = "avail_coin";

	/** 第一次使用时生成，之后保持不变 */
	public static String getUid() {
		String uid = TTContentProvider.getSp(TTApplication.getTTApplication(), KEY_UID, "");
		// An empty stored value counts as no id, so a new one is stored and returned.
		if (uid.length() == 0) {
			uid = Utils.getUUID();
			TTContentProvider.putSp(TTApplication.getTTApplication(), KEY_UID, uid);
		}
		return uid;
	}

	public static void setAvailCoinToLocal(int availCoin) {
		TTContentProvider.putSp(TTApplication.getTTApplication(), KEY_AVAIL_COIN, availCoin);
	}

	/** 价格去掉末尾的0，如 2.50 为 2.5，3.0 为 3 */
	public static String formatPrice(double price) {
		// Going through String.valueOf keeps the short decimal form, so 2.5 stays 2.5 instead of
		// the full binary expansion, and toPlainString turns 100.0 into 100 rather than 1E+2.
		return new BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString();
	}
}
