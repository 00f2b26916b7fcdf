package com.fentavo.jiemi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavo.jiemi.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Single-field text dialog. On confirm it hides the keyboard and dismisses itself; the typed result
 * goes out through OnGetText.back (for a nickname after the dismiss, for a signature before it).
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context,OnGetText gettext) {
		super(context);
		this.gettext = gettext;
	}

	EditText etName;
	private OnGetText gettext;
	TextView title;
	/**
	 * Static and shared by every instance, so set it before show(). onCreate reads it for the
	 * title, and the confirm button reads it when clicked. 0 means nickname; any other value means
	 * signature.
	 */
	public static int biaoti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_zhanghaodialog);

		title = (TextView) findViewById(R.id.title);
		if (biaoti == 0) {
			title.setText("给自己换个昵称吧");
		} else {
			title.setText("修改个性签名");
		}
		etName = (EditText) findViewById(R.id.update_edit);
		Button quxiao = (Button) findViewById(R.id.quxiao_button);
		Button queding = (Button) findViewById(R.id.queding_button);
		queding.setOnClickListener(confirmListener);
		quxiao.setOnClickListener(cancelListener);
		etName.setFocusable(true);
		etName.setFocusableInTouchMode(true);
		etName.requestFocus();
		// The keyboard is requested 500 ms after focus, on the Timer's own thread, which then ends.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) etName
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etName, 0);
			}
		}, 500);
	}

	/**
	 * Field initializers run before the constructor body, so the timer already exists when
	 * onCreate runs.
	 */
	Timer timer = new Timer();

	private View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (biaoti == 0) {
				InputMethodManager imm = (InputMethodManager) etName
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
				MyDialog.this.dismiss();
				// After the dismiss, so that the caller may show the dialog again (empty nickname).
				gettext.back(String.valueOf(etName.getText()));
			} else {
				// An empty signature is replaced with placeholder text. A nickname in the 0 branch
				// is passed on as typed, even when empty.
				if (etName.getText().toString().equals("")) {
					gettext.back("你还没有个性签名");
				} else {
					gettext.back(String.valueOf(etName.getText()));
				}
				InputMethodManager imm = (InputMethodManager) etName
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
				MyDialog.this.dismiss();
			}
		}
	};

	// 设置取消按钮的监听
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) etName.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
			MyDialog.this.dismiss();
		}
	};

	public interface OnGetText {
		public abstract void back(String text);
	}

}
