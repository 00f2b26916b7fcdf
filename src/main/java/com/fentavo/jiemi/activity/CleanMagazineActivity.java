/*
 * Deletes downloaded magazine folders under <external storage>/JieMi/. onCreate starts a
 * background task that reads the magazine count from Config and, for each type index from 0 to
 * that count minus 1, queries MagazinListDao and keeps the first bean of each non-empty result in
 * daobeanList. The buttons get their click listeners only in that task's onPostExecute, so no
 * deletion can run against a half-built list. Each delete button removes the folders of the
 * entries from a given index to the end of daobeanList, in another background task that shows a
 * toast and finishes the activity when done.
 */
package com.fentavo.jiemi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentavo.jiemi.Dao.MagazinListDao;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MagazineBean;
import com.fentavo.jiemi.util.AsyncTask;
import com.fentavo.jiemi.util.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanMagazineActivity extends Activity implements View.OnClickListener {

	private Button clean_cancle;
	private Button clean_lately_all_magazine;
	private Button clean_lately_one_magazine;
	private Button clean_lately_three_magazine;
	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "/JieMi/";
	private MagazinListDao magazinListDao;
	private String PathName = Environment.getExternalStorageDirectory()
			+ "/JieMi/";
	private List<MagazineBean> daobeanList = new ArrayList<MagazineBean>();
	private List<MagazineBean> daobeans = new ArrayList<MagazineBean>();
	private LinearLayout ll_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine);

		clean_cancle = (Button) findViewById(R.id.clean_cancle);
		clean_lately_all_magazine = (Button) findViewById(R.id.clean_lately_all_magazine);
		clean_lately_one_magazine = (Button) findViewById(R.id.clean_lately_one_magazine);
		clean_lately_three_magazine = (Button) findViewById(R.id.clean_lately_three_magazine);
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		magazinListDao = new MagazinListDao();
		getDaoFile();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_lately_one_magazine:
			// Start index 1 keeps the first entry of daobeanList and deletes the rest.
			deleteAllFile(1);
			finish();
			break;
		case R.id.clean_lately_three_magazine:
			// Start index 2 keeps the first two entries and deletes the rest.
			deleteAllFile(2);
			finish();
			break;
		// 清理所有的期刊
		case R.id.clean_lately_all_magazine:
			// Start index 0 deletes every listed folder; closing is left to the task's
			// onPostExecute.
			deleteAllFile(0);
			break;
		case R.id.clean_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	public void getDaoFile() {
		new AsyncTask() {

			@Override
			public void doInBackground() {
				String magazineNum = Config.getString("all_magazines_num"); // 从配置文件中读取一共有几期期刊
				Log.i("magazineNum", magazineNum + "");
				// A missing or empty count leaves daobeanList empty, and a non-numeric value
				// throws NumberFormatException from Integer.valueOf.
				if (!TextUtils.isEmpty(magazineNum)
						&& Integer.valueOf(magazineNum) > 0

				) {
					for (int i = 0; i < Integer.valueOf(magazineNum); i++) {
						// The loop index is passed as the type string, for example "0", "1", "2"
						// for a count of 3.
						daobeans = magazinListDao.queryByType(i + "");
						Log.i("数量", daobeans.size() + "");
						if (daobeans.size() > 0) {
							daobeanList.add(daobeans.get(0));
							daobeans.clear();
							daobeans = null;
						}
					}
				}
			}

			@Override
			public void onPostExecute() {
				Log.i("daobeanlist", "" + daobeanList.size());
				// Listeners are attached here, after doInBackground has filled daobeanList.
				clean_cancle.setOnClickListener(CleanMagazineActivity.this);
				clean_lately_all_magazine
						.setOnClickListener(CleanMagazineActivity.this);
				clean_lately_one_magazine
						.setOnClickListener(CleanMagazineActivity.this);
				clean_lately_three_magazine
						.setOnClickListener(CleanMagazineActivity.this);
			}

		}.execute();
	}

	// 删除列表中从第num项起的期刊文件
	public void deleteAllFile(final int num) {
		new AsyncTask() {

			@Override
			public void doInBackground() {
				// With 3 entries and num 1, entries 1 and 2 are deleted; if num is at or past the
				// size nothing is deleted but the toast still appears.
				if (num < daobeanList.size()) {
					for (int i = num; i < daobeanList.size(); i++) {
						String magID = daobeanList.get(i).getMagazineId();
						// Each entry maps to the folder named by its magazine ID under the JieMi
						// directory.
						deleteFile(new File(path + magID));
					}
				}
			}
			@Override
			public void onPostExecute() {
				Toast.makeText(getApplicationContext(), "清理完毕", Toast.LENGTH_SHORT).show();
				finish();
			}
		}.execute();

	}

	/**
	 * 递归删除目录
	 * 
	 * @param oldPath
	 */
	public void deleteFile(File oldPath) {
		// 如果是目录,先删掉目录下的文件
		if (oldPath.isDirectory()) {
			// Each child is handled recursively; a plain file returns at once from deleteFile and
			// is then removed by the delete call below, while a subdirectory is emptied and
			// removed inside the recursive call.
			File[] files = oldPath.listFiles();
			for (File file : files) {
				deleteFile(file);
				file.delete();
			}
			// 再删目录
			oldPath.delete();
		} else {
			// A path that is not a directory, including one that does not exist, is left untouched
			// at the top level.
			return;
		}
	}
}
