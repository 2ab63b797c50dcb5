/*
 * Confirmation dialog that inflates its layout in onCreate and gives both buttons the one listener
 * passed at construction. The listener tells the two apart by the clicked view.
 */
package com.evvalio.unlock.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evvalio.unlock.R;

/**
 * 关闭赚钱功能的确认框：btn_cancel 与 btn_ok 都交给调用者的监听
 */
public class showMakemoneyCloseDialog extends Dialog {

	private View.OnClickListener mListener;

	public showMakemoneyCloseDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_makemoney_close);
		findViewById(R.id.btn_cancel).setOnClickListener(mListener);
		findViewById(R.id.btn_ok).setOnClickListener(mListener);
	}
}
