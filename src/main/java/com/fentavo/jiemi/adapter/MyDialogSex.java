/*
 * Shows the dialog_sex layout with two tappable choices. Tapping either one passes its fixed label
 * string to OnGetText.back and then dismisses the dialog.
 */
package com.fentavo.jiemi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fentavo.jiemi.R;

public class MyDialogSex extends Dialog {
	private OnGetText gettext;
	public static int biaoti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sex);
		LinearLayout update_nan = (LinearLayout) findViewById(R.id.update_nan);
		LinearLayout update_nv = (LinearLayout) findViewById(R.id.update_nv);
		update_nan.setOnClickListener(maleListener);
		update_nv.setOnClickListener(femaleListener);
	}

	/**
	 * gettext must not be null, since both listeners call it without a check.
	 */
	public MyDialogSex(Context context, OnGetText gettext) {
		super(context);
		this.gettext = gettext;
	}

	private View.OnClickListener maleListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The callback runs before dismiss, so the caller receives the value while the dialog
			// is still showing.
			gettext.back("男");
			MyDialogSex.this.dismiss();
		}
	};
	private View.OnClickListener femaleListener = new View.OnClickListener() {
		public void onClick(View v) {
			gettext.back("女");
			MyDialogSex.this.dismiss();
		}
	};

	public interface OnGetText {
		public abstract void back(String text);
	}

}
