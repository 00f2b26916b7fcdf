/*
 * Shows a dialog with a phone number and two buttons: one dials the number through ACTION_CALL,
 * which needs the CALL_PHONE permission, and the other closes the dialog.
 */
package com.fentavo.jiemi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentavo.jiemi.R;

/**
 * 给商家打电话
 * 
 */
public class MyCallDialog extends Dialog {
	TextView title;
	TextView numberText;
	Context context;
	String number;
	public MyCallDialog(Context context,String number) {
		super(context);
		this.number = number;
		this.context = context;
	}

	/**
	 * The listeners are field initializers, so they already exist when onCreate attaches them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_dialog);
		numberText = (TextView) findViewById(R.id.tv_call_dialog);
		numberText.setText(number);

		Button quxiao = (Button) findViewById(R.id.bt_cancle_button);
		Button queding = (Button) findViewById(R.id.bt_call_button);

		queding.setOnClickListener(callListener);
		quxiao.setOnClickListener(cancelListener);
	}

	private View.OnClickListener callListener = new View.OnClickListener() {

		// The number is placed after "tel:" as it stands, and the dialog closes once the call
		// activity starts.
		public void onClick(View v) {
			// 打电话
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			context.startActivity(intent);
			dismiss();
		}
	};
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		public void onClick(View v) {
			dismiss();
		}
	};
}
