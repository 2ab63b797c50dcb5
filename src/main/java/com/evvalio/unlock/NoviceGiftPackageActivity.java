/*
 * Shows the newcomer gift screen and claims the gift from the server once. A local flag records
 * the claim, and isCanShowNoviceTask reads it so callers can hide the entry. The claim button
 * stays disabled while a request is pending and is enabled again when the claim did not go
 * through.
 */
package com.evvalio.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.CtrAsyncHttpResponse;

import org.json.JSONObject;

/**
 * 新手礼包：在服务器领取一次，领取后不再显示
 */
public class NoviceGiftPackageActivity extends Activity {

	private static final String KEY_NOVICE_CLAIMED = "novice_gift_claimed";

	/**
	 * Returns true until the claimed flag has been saved; the default of false means a fresh
	 * install shows the gift.
	 */
	public static boolean isCanShowNoviceTask() {
		return !TTContentProvider.getSp(TTApplication.getTTApplication(), KEY_NOVICE_CLAIMED, false);
	}

	public static void openNoviceGiftPackage(Context context, String from) {
		Intent intent = new Intent(context, NoviceGiftPackageActivity.class);
		intent.putExtra("from", from);
		// Starting an activity from a non-activity context needs the new-task flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novice_gift);
		findViewById(R.id.novice_claim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button first stops repeated taps from sending duplicate claims.
				v.setEnabled(false);
				claim();
			}
		});
	}

	private void claim() {
		CtrAsyncHttpResponse.ExecuteHttpRequest(this, "/novice/claim", RequestType.POST_ENCRYPTION, new HttpResponseCallback() {
			@Override
			public JSONObject onCreate() {
				return AsyncParamsUtils.paramsNormal();
			}

			@Override
			public void onSuccess(String jsondata) {
				JSONObject jo;
				try {
					jo = new JSONObject(jsondata);
				} catch (Exception e) {
					// An unparseable reply goes down the same path as a network error: a toast,
					// then the button is enabled again.
					onFailure(jsondata);
					return;
				}
				// The server message is shown whatever the outcome, and it is empty when the reply
				// has no msg.
				TTApplication.getPhoneUtils().DisplayToast(jo.optString("msg"));
				// 领取成功，或服务器答复已领取过：都不再显示
				if (jo.optInt("code", -1) == 0 || jo.optBoolean("claimed")) {
					TTContentProvider.putSp(NoviceGiftPackageActivity.this, KEY_NOVICE_CLAIMED, true);
					finish();
				} else {
					findViewById(R.id.novice_claim).setEnabled(true);
				}
			}

			@Override
			public void onFailure(String error) {
				TTApplication.getPhoneUtils().DisplayToast(error);
				findViewById(R.id.novice_claim).setEnabled(true);
			}
		});
	}
}
