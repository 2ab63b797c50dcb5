/*
 * Keeps the running application and one phone-utility helper in static fields set in onCreate, so
 * code without a context can reach them; both are null until the application has been created.
 */
package com.evvalio.unlock;

import android.app.Application;

import com.evvalio.utils.PhoneUtils;

public class TTApplication extends Application {

	private static TTApplication instance = null;
	private static PhoneUtils phoneUtils = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		phoneUtils = new PhoneUtils(this);
	}

	public static TTApplication getTTApplication() {
		return instance;
	}

	public static PhoneUtils getPhoneUtils() {
		return phoneUtils;
	}
}
