/*
 * Shows the table of contents of a downloaded magazine, read from <external
 * storage>/JieMi/<MagazineId>/<MagazineId>.txt. onCreate takes MagazineId and MagPageCount from
 * the intent extras, binds the views, and reads the file on the main thread. A worker thread then
 * parses the text into directory entries and sends message 1 to myHandler, which binds the adapter
 * and the row listener. Tapping an entry opens MagazineFragmentActivity at that entry's page and
 * closes this screen.
 */
package com.fentavo.jiemi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.CatalogAdapter;
import com.fentavo.jiemi.bean.MagazineDirectory;
import com.fentavo.jiemi.json.MagazineListJson;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.TxtReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class CatalogActivity extends Activity {

	private LinearLayout ll_catalog_title;
	private ListView lv_catalog;
	private String txt;
	private List<MagazineDirectory> magazineDirectories;
	private CatalogAdapter catalogAdapter;
	private String PathName = Environment.getExternalStorageDirectory()
			+ "/JieMi/";
	private String MagazineId;
	private String MagPageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		// getExtras() must not be null here; both values are read as strings and passed on
		// unchanged when an entry is opened.
		MagazineId = getIntent().getExtras().getString("MagazineId");
		MagPageCount = getIntent().getExtras().getString("MagPageCount");

		getView();
		getText(MagazineId);
	}

	private void getText(String MagazineId) {
		// For MagazineId "12" this resolves to <external storage>/JieMi/12/12.txt.
		File fName = new File(PathName + MagazineId + "/" + MagazineId + "."
				+ "txt");
		try {
			InputStream inStream = new FileInputStream(fName);
			txt = TxtReader.getString(inStream);
			Log.i("txt", txt);
			if (!TextUtils.isEmpty(txt)) {
				getJson(txt);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Sent only when parsing produced at least one entry; otherwise nothing is shown.
			case 1:
				setView();
				setOnItemClick();
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	};
	private void getJson(final String txt) {

		Thread t = new Thread() {

			@Override
			public void run() {
				// The result is written to the field from the worker thread and read by setView
				// only after the handler receives the message.
				magazineDirectories = MagazineListJson
						.getMagazineDirectory(txt);

				if (magazineDirectories.size() > 0) {
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);

				}
			}
		};
		t.start();
	}

	private void getView() {
		lv_catalog = (ListView) findViewById(R.id.lv_catalog);
		lv_catalog.setCacheColorHint(Color.TRANSPARENT);
		ll_catalog_title = (LinearLayout) findViewById(R.id.ll_catalog_title);
		ll_catalog_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setView() {
		catalogAdapter = new CatalogAdapter(magazineDirectories, this);
		lv_catalog.setAdapter(catalogAdapter);

	}
	
	private void setOnItemClick() {
		lv_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Finishes the activity held by App, if any, before a new MagazineFragmentActivity
				// is started with the chosen page.
				if (App.getActivity() != null) {
					App.getActivity().finish();
				}
				App.setIs_from_magaze(true);
				// DirectoryNum is one-based, so "5" gives pager 4, sent as the string "4"; a
				// non-numeric value throws NumberFormatException.
				int pager = Integer.valueOf(
						magazineDirectories.get(position).getDirectoryNum())
						.intValue() - 1;
				Intent i = new Intent(CatalogActivity.this,
						MagazineFragmentActivity.class);
				i.putExtra("SelectPager", pager + "");
				i.putExtra("MagazineId", MagazineId);
				i.putExtra("MagPageCount", MagPageCount);
				startActivity(i);
				finish();
			}
		});
	}
}
