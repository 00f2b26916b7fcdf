/*
 * Shows a grid of suggested search keywords and opens SearchKeyToWordActivity with a "KeyWord"
 * extra, either for a tapped keyword or for text typed into the search box. onCreate reads the
 * list address from the "Interface" preferences, binds the views, and then starts a worker thread
 * that downloads and parses the JSON. When at least one keyword was parsed, the worker sends
 * message 1 to myHandler, which on the main thread binds KeyWordAdapter to the grid and only then
 * attaches the item click listener. keyWordList is the state shared by the worker, the handler,
 * the adapter and the click listener.
 */
package com.fentavo.jiemi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.KeyWordBean;
import com.fentavo.jiemi.util.PostToGetJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeyWordActivity extends Activity implements View.OnClickListener {

	/**
	 * Starts as an empty list and is replaced by the worker thread with the parsed result; the
	 * adapter and the item click listener both read whichever list this field holds.
	 */
	private List<KeyWordBean> keyWordList;
	
	private LinearLayout ll_key_word_back;
	private ImageView  iv_search_key_word_bt;
	private EditText et_key_word_to_more;
	
	
	
	
	
	private GridView gv_search_key_word;
	private KeyWordAdapter keyWordAdapter;
	
	private PostToGetJsonUtil getJson;
	
	private SharedPreferences shared_interface;
	/**
	 * Empty when the "GetKeyWordList" preference is missing, and then no request is made and the
	 * grid stays empty.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_key_word);
		
		
		keyWordList = new ArrayList<KeyWordBean>();
		
		
		// Must run before getview, because getview goes through setview to getKeyWordListJson,
		// which reads url.
		getInterFace();
		getview();
	}
	private void getInterFace() {
		shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
		url = shared_interface.getString("GetKeyWordList", "");		
	}
	private void getview(){
		gv_search_key_word = (GridView) findViewById(R.id.gv_search_key_word);
		gv_search_key_word.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ll_key_word_back = (LinearLayout) findViewById(R.id.ll_key_word_back);
		et_key_word_to_more = (EditText) findViewById(R.id.et_key_word_to_more);
		iv_search_key_word_bt = (ImageView) findViewById(R.id.iv_search_key_word_bt);
		ll_key_word_back.setOnClickListener(this);
		iv_search_key_word_bt.setOnClickListener(this);
		
		setview();
	}
	private void setview(){
		getKeyWordListJson();		
	}
	private void setonClick(){
		// Attached only after data arrives. The grid position indexes keyWordList directly.
		gv_search_key_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String key = keyWordList.get(position).getKeyWordCon();
				
				Intent intent = new Intent(SearchKeyWordActivity.this,SearchKeyToWordActivity.class);
				intent.putExtra("KeyWord", key);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. The adapter gets the list object that keyWordList holds at that moment.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				keyWordAdapter = new KeyWordAdapter(SearchKeyWordActivity.this, keyWordList);
				gv_search_key_word.setAdapter(keyWordAdapter);
				setonClick();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Does nothing when url is empty. Any exception from the request or from logging is printed
	 * and no message is sent, so the grid is left without an adapter.
	 */
	private void getKeyWordListJson(){
		if (!TextUtils.isEmpty(url)) {
			Thread t1 = new Thread(){
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String json = getJson.getKeyWordList(url);
						Log.i("json", json);
						keyWordList = getKeyWordList(json);
						// An empty result sends no message, so the grid gets neither an adapter
						// nor a click listener.
						if(keyWordList.size()>0){
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t1.start();
		}
	}
	
	/**
	 * Expects {"Result":{"KeyWordList":[{"Id":…,"KeyWordCon":…},…]}}. Array entries that are not
	 * objects are skipped. A JSONException part-way returns the beans added before it. For
	 * example, with three entries where the second lacks "KeyWordCon", the list holds only the
	 * first one. A missing "Result" or "KeyWordList" gives an empty list.
	 */
	private List<KeyWordBean> getKeyWordList(String json) {
		List<KeyWordBean> list = new ArrayList<KeyWordBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject resultObject = jsonObject.getJSONObject("Result");
			JSONArray keyWordArray = resultObject.getJSONArray("KeyWordList");
			
			if (keyWordArray != null) {
				for (int i=0; i<keyWordArray.length();i++) {
					
					JSONObject keyWordObject = keyWordArray.optJSONObject(i);
					if (keyWordObject != null) {
						KeyWordBean bean = new KeyWordBean();
						bean.setId(keyWordObject.getString("Id"));
						bean.setKeyWordCon(keyWordObject.getString("KeyWordCon"));
						list.add(bean);
						
					}
					
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	
	/**
	 * The back area finishes the screen. The search button forwards the raw text.
	 * TextUtils.isEmpty only rejects length 0, so input made of spaces is still sent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_key_word_back:
			finish();
			break;
		case R.id.iv_search_key_word_bt:
			String inputCont = et_key_word_to_more.getText().toString();
			if (!TextUtils.isEmpty(inputCont)) {
				Intent intent = new Intent(this,SearchKeyToWordActivity.class);
				intent.putExtra("KeyWord", inputCont);
				startActivity(intent);
			}else {
				// Empty input stays on this screen.
				Toast.makeText(getApplicationContext(), "搜索内容不能为空!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Works on the list reference it was given and uses the position as the item id. getView
	 * inflates a new row on every call and does not reuse convertView.
	 */
	public class KeyWordAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<KeyWordBean> list;

		public KeyWordAdapter(Context context, List<KeyWordBean> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.item_search_key_word, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_key_word);
			KeyWordBean key_word = list.get(position);
			tv.setText(key_word.getKeyWordCon());
			return view;
		}
	}
}
