/*
 * Shows the about screen: a fixed title, the hidden top-right button, and the app's version name
 * prefixed with "v", read from the package manager for this app's own package. The back area
 * finishes the screen, and tapping the link text sends an ACTION_VIEW intent for a web address to
 * whatever app handles it. onResume and onPause report page start and end to MobclickAgent.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.umeng.analytics.MobclickAgent;

public class SetAboutJiemiActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView setabout_Num_tv, title_text;
	private TextView setabout_guang_com;
	private ImageView top_back_btn, top_right_btn;
	private LinearLayout top_back_linear_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setaboutjiemi);
		setabout_Num_tv = (TextView) findViewById(R.id.setabout_Num_tv);
		setabout_guang_com = (TextView) findViewById(R.id.setabout_guang_com);
		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		title_text = (TextView) findViewById(R.id.top_title_tv);
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);

		title_text.setText("关于街迷");
		top_right_btn.setVisibility(View.GONE);

		top_back_linear_btn.setOnClickListener(this);

		setabout_guang_com.setOnClickListener(this);
		// 获取包管理器
		PackageManager manager = this.getPackageManager();

		// The lookup asks for this app's own package with flags 0. A versionName of "2.1" is shown
		// as "v2.1".
		PackageInfo info = null;
		try {
			// 获取包信息
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String version = info.versionName; // 版本名
		setabout_Num_tv.setText("v" + version);
	}

	@Override
	public void onClick(View v) {
		// Only the back area and the link text are given this listener, so these two cases are the
		// only clicks handled.
		switch (v.getId()) {

		case R.id.top_back_linear_btn:
			finish();
			break;
		case R.id.setabout_guang_com:
			// The intent names no target app, so the system chooses a handler for the URI, usually
			// a browser.
			Intent intent = new Intent();
			intent.setData(Uri.parse("http://www.company.example"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start is paired with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("关于");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于");
		MobclickAgent.onPause(this);
	}

}
