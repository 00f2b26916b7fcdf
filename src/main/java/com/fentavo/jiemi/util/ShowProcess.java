/*
 * Shows a modal progress dialog built from a layout resource. Each call creates a new Dialog and
 * overwrites mDialog, so an earlier one stays on screen unless it was dismissed first.
 */
package com.fentavo.jiemi.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A modal loading dialog. The callers dismiss mDialog when their data arrives and show the same
 * instance again for later loads.
 */
public class ShowProcess {

	public Dialog mDialog;

	/**
	 * Creates the dialog on the given layout and shows it.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Touching outside does not close it; the back key still can, since cancelable is left at
		// its default.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
}
