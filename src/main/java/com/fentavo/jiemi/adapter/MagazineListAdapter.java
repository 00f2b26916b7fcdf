/*
 * Backs a GalleryFlow of magazine covers, each with a start, pause or read button and a progress
 * bar, and drives the downloading of each magazine's zip archive. getView records each item's
 * views in maps keyed by the zip URL. A start click runs a DownloadTask, which gets or creates one
 * Downloader per URL and then calls showProgress and download. The Downloader reports through
 * mHandler, which adds progress on the UI thread and, once a download completes, unzips it under
 * /JieMi/ on external storage. The per-position arrays Max, Progress and downing hold the state,
 * so a recycled view can be redrawn in the right state.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.activity.MagazineFragmentActivity;
import com.fentavo.jiemi.bean.MagazineBean;
import com.fentavo.jiemi.entity.LoadInfo;
import com.fentavo.jiemi.service.Downloader;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.ZipOut;
import com.fentavo.jiemi.view.GalleryFlow;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	int mGalleryItemBackground;

	private int widthPixels;
	private int heightPixels;

	private List<MagazineBean> beanList;
	private SharedPreferences sharedPreferences;
	
	private PostToGetJsonUtil getJson;
	// 接口地址
	private String interfaceUrl;
	private String interfaceUrl_cardType;
	// 笔记接口
	private String interfaceUrl_Note;
	
	private GalleryFlow galleryFlow;
	private SharedPreferences shared_userInfo;
	private String Logined;
	private String interfaceUrl_GetLogs;
	private String UserId;

	private boolean isSeleck=false;
	
	// 下载器
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * These maps, like downloaders above, are keyed by a magazine's zip URL and filled in getView,
	 * so that showProgress and mHandler can find the live bar and buttons for a URL; a later
	 * getView for the same URL replaces the entries.
	 */
	private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
	private Map<String, LinearLayout> start_btns = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> stop_btns = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> read_btns = new HashMap<String, LinearLayout>();
	private Map<String, View> holders = new HashMap<String, View>();

	/**
	 * 设置一个画布用于显示GalleryFlow的Child View
	 * 
	 * @param galleryFlow
	 */
	public void setGalleryFlow(GalleryFlow galleryFlow) {
		// Must be set before any progress message reaches mHandler, which reads its first visible
		// position and child views.
		this.galleryFlow = galleryFlow;
	}

	/**
	 * Indexed by list position: Max and Progress hold each bar's size and reached value, and
	 * downing holds 0 for idle or paused, 1 for downloading and 3 for done.
	 */
	private int[] Max;
	private int[] Progress;
	private int[] downing;

	/**
	 * The per-position arrays are sized from beanList here, so the list must not grow afterwards
	 * or they would be indexed past their end. The /JieMi/ folder on external storage is created
	 * up front, since every archive is saved and unpacked there.
	 */
	public MagazineListAdapter(Context c, int widthPixels, int heightPixels,
			List<MagazineBean> beanList) {
		// 上下文
		this.mContext = c;
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
		// 管理器
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharedPreferences = App.context.getSharedPreferences("Interface",
				Context.MODE_PRIVATE);
		shared_userInfo=App.context.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		this.beanList = beanList;
		this.Max = new int[beanList.size()];
		this.Progress = new int[beanList.size()];
		this.downing = new int[beanList.size()];
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/JieMi/");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private Resources getResources() {
		return null;
	}

	public int getCount() {
		return beanList.size();
	}

	/**
	 * Returns the position itself, not the MagazineBean.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		RelativeLayout item_layout;
		ImageView item_page;
		LinearLayout item_start;
		LinearLayout item_stop;
		LinearLayout item_read;
		ProgressBar bar;
		TextView item_test;
	}

	/**
	 * Picks which one of start, pause and read to show from downing[position], restores the bar
	 * from Max and Progress, and registers this item's views under its zip URL. The click
	 * listeners capture position, so they always act on the bean that was bound last.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.magazine_list_item, parent, false);
			holder = new ViewHolder();
			holder.item_layout = (RelativeLayout) view
					.findViewById(R.id.magazine_list_item_layout);
			holder.item_page = (ImageView) view
					.findViewById(R.id.magazine_list_item_page);
			holder.item_start = (LinearLayout) view
					.findViewById(R.id.magazine_list_item_start_btn);
			holder.item_stop = (LinearLayout) view
					.findViewById(R.id.magazine_list_item_stop_btn);
			holder.item_read = (LinearLayout) view
					.findViewById(R.id.magazine_list_item_read_btn);
			holder.item_test = (TextView) view
					.findViewById(R.id.magazine_list_item_test_tv);
			holder.bar = (ProgressBar) view
					.findViewById(R.id.magazine_list_item_bar);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 // A file or folder named by the MagazineId under /JieMi/ marks the item as done even when
		 // no download ran in this session.
		 File file = new File(Environment.getExternalStorageDirectory() + "/JieMi/"+
		 beanList.get(position).getMagazineId());
		 if(file.exists()){
			 downing[position] = 3;
		 }
		if(downing[position] == 3){
			isSeleck=true;
			//下载完成
			holder.item_start.setVisibility(View.GONE);
			holder.item_stop.setVisibility(View.GONE);
			holder.item_read.setVisibility(View.VISIBLE);
		}else if(downing[position] == 1){
			isSeleck=false;
			//下载中
			holder.item_start.setVisibility(View.GONE);
			holder.item_stop.setVisibility(View.VISIBLE);
			holder.item_read.setVisibility(View.GONE);
		}else{
			isSeleck=false;
			holder.item_start.setVisibility(View.VISIBLE);
			holder.item_stop.setVisibility(View.GONE);
			holder.item_read.setVisibility(View.GONE);
		}
			// Recycled views would otherwise keep another item's bar values.
			holder.bar.setMax(Max[position]);
			holder.bar.setProgress(Progress[position]);
			ProgressBars.put(beanList.get(position).getMagZipUrl(), holder.bar);
			start_btns.put(beanList.get(position).getMagZipUrl(),
					holder.item_start);
			stop_btns.put(beanList.get(position).getMagZipUrl(), holder.item_stop);
			read_btns.put(beanList.get(position).getMagZipUrl(), holder.item_read);
			holders.put(beanList.get(position).getMagZipUrl(), view);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.touming)//
					.showImageForEmptyUri(R.drawable.touming)//
					.cacheInMemory(true).cacheOnDisc(true)//
					.showImageOnFail(R.drawable.touming)//
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//
					.build();
			Log.i("adapter_MagCoverUrl()", beanList.get(position).getMagCoverUrl());
			App.getLoader().displayImage(beanList.get(position).getMagCoverUrl(),
					holder.item_page, options,null);
			// Integer division runs first: a width of 1080 gives 1080 / 4 = 270, times 3 = 810 for
			// the item and 790 for the cover.
			holder.item_layout.setLayoutParams(new Gallery.LayoutParams(
					widthPixels / 4 * 3, heightPixels / 4 * 3));
			holder.item_page.setLayoutParams(new RelativeLayout.LayoutParams(
					widthPixels / 4 * 3 - 20, heightPixels / 4 * 3));
			Log.i("getMagZipUrl()", beanList.get(position).getMagZipUrl());
			holder.item_start.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
					// Reports log type "1", then starts the task with the URL, the target path
					// <MagazineId>.zip, the item count (used as the Downloader's thread count) and
					// the position, all as strings.
					getGetLogsJson("1", beanList.get(position).getMagazineId());
					new DownloadTask(v).execute(beanList.get(position)
							.getMagZipUrl(), Environment
							.getExternalStorageDirectory()
							+ "/JieMi/"
							+ beanList.get(position).getMagazineId() + ".zip", beanList.size()+"",
							position+"");
				}
			});
			holder.item_stop.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
					System.out.println("暂停了");
					// The stop button is passed along so that pauseDownload can find its sibling
					// buttons through their shared parent.
					pauseDownload(beanList.get(position).getMagZipUrl(), v,
							position);
				}
			});
			holder.item_read
					.setOnClickListener(new View.OnClickListener() {
	
						public void onClick(View arg0) {
							// Reports log type "3" before opening the reader at page "0".
							getGetLogsJson("3", beanList.get(position).getMagazineId());
							Intent intent = new Intent(mContext,
									MagazineFragmentActivity.class);
							intent.putExtra("MagazineId", beanList.get(position)
									.getMagazineId());
							intent.putExtra("MagPageCount", beanList.get(position)
									.getMagPageCount());
							intent.putExtra("SelectPager", "0");
							mContext.startActivity(intent);
						}
					});
		return view;
	}

	/**
	 * 缩放比例控制
	 * 
	 * @param offset
	 * @return
	 */
	public float getScale(boolean focused, int offset) {
		// Halves for each step away from the centre: offset 0 gives 1, offset 2 gives 1 / 4 =
		// 0.25.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	/**
	 * Saves the size and the completed amount into the arrays before setting the bar, so that a
	 * later getView or handler update redraws the same values, and marks the item as downloading.
	 */
	private void showProgress(LoadInfo loadInfo, String url, View v,
			int position) {
		ProgressBar bar = ProgressBars.get(beanList.get(position)
				.getMagZipUrl());
		downing[position] = 1;
		Max[position] = loadInfo.getFileSize();
		Progress[position] = loadInfo.getComplete();
		bar.setMax(loadInfo.getFileSize());
		bar.setProgress(loadInfo.getComplete());
		ProgressBars.put(url, bar);
	}

	/**
	 * Expects a Downloader already stored for the URL, which a DownloadTask has created. Setting
	 * downing to 0 makes the next getView show the start button again.
	 */
	public void pauseDownload(String urlstr, View v, int position) {
		Downloader downloader = downloaders.get(urlstr);
		downloader.pause();
		LinearLayout btn_start = (LinearLayout) ((View) v.getParent())
				.findViewById(R.id.magazine_list_item_start_btn);
		LinearLayout btn_pause = (LinearLayout) ((View) v.getParent())
				.findViewById(R.id.magazine_list_item_stop_btn);
		btn_start.setVisibility(View.VISIBLE);
		btn_pause.setVisibility(View.GONE);
		downing[position] = 0;
	}

	// 点击下载杂志数据
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
		/**
		 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after it.
		 */
		Downloader downloader = null;
		String urlstr = null;
		View v = null;
		int position = -1;

		public DownloadTask(View v) {
			this.v = v;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step; the bar sits one level higher, so
			// it is looked up from the grandparent of the clicked button.
			LinearLayout btn_start = (LinearLayout) ((View) v.getParent())
					.findViewById(R.id.magazine_list_item_start_btn);
			LinearLayout btn_pause = (LinearLayout) ((View) v.getParent())
					.findViewById(R.id.magazine_list_item_stop_btn);
			btn_start.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			ProgressBar bar = (ProgressBar) ((View) v.getParent().getParent())
					.findViewById(R.id.magazine_list_item_bar);
			bar.setVisibility(View.VISIBLE);
		}

		/**
		 * Reuses a stored Downloader for the URL, so a paused download goes on from its saved
		 * state. It returns null while that Downloader is already running, which makes
		 * onPostExecute do nothing.
		 */
		@Override
		// 后台下载实现逻辑
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			position = Integer.parseInt(params[3]);
			downloader = downloaders.get(urlstr);
			// 没有下载器则new
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, threadcount,
						mContext, mHandler);
				downloaders.put(urlstr, downloader);
			}
			if (downloader.isdownloading()) {
				return null;
			}
			// 获取当前下载状态
			return downloader.getDownloaderInfors();
		}

		// UI线程，传入下载状态并实现setprogress
		protected void onPostExecute(LoadInfo loadInfo) {
			// Only a fresh LoadInfo starts the transfer, and the progress state is recorded before
			// the segments begin reporting.
			if (loadInfo != null) {
				showProgress(loadInfo, urlstr, v, position);
				// 调download开始实际片断文件下载
				downloader.download(position);
			}
		}
	}

	/**
	 * Receives progress messages from Downloader threads: obj is the URL, arg1 the bytes just
	 * received and arg2 the position.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// update progress bar
				// 子线程不能操作UI线程，利用Message将数据传回UI线程
				String url = (String) msg.obj;
				int length = msg.arg1;
				int position = msg.arg2;
				View item_view = null;
				ViewHolder holder = null;
				Boolean showed = false;
				int FirstView = galleryFlow.getFirstVisiblePosition();
				// Only offsets 0 and 1 from the first visible child are refreshed. For example,
				// with first visible 4, position 5 maps to child 1, and its bar is registered
				// again so that the increment lands on a view that is on screen.
				if (position - FirstView >= 0
						&& position - FirstView <= 1) {
					item_view = galleryFlow.getChildAt(position - FirstView);
					holder = (ViewHolder) item_view.getTag();
					holder.bar = (ProgressBar) item_view
							.findViewById(R.id.magazine_list_item_bar);
					holder.bar.setMax(Max[position]);
					holder.bar.setProgress(Progress[position]);
					ProgressBars.put(url, holder.bar);

					if (downing[position] == 1) {
						holder.item_start = (LinearLayout) item_view
								.findViewById(R.id.magazine_list_item_start_btn);
						holder.item_stop = (LinearLayout) item_view
								.findViewById(R.id.magazine_list_item_stop_btn);
						holder.item_read = (LinearLayout) item_view
								.findViewById(R.id.magazine_list_item_read_btn);
						holder.item_start.setVisibility(View.GONE);
						holder.item_stop.setVisibility(View.VISIBLE);
						holder.item_read.setVisibility(View.GONE);
						showed = true;
					}
				}

				// Adds the new bytes to the bar and copies the sum back into Progress, so the
				// value survives view recycling.
				ProgressBar bar = ProgressBars.get(url);
				if (bar != null) {
					bar.setVisibility(View.VISIBLE);
					bar.incrementProgressBy(length);// 在原有的基础上增加length刻度值
					Progress[position] = bar.getProgress();
					// Completion needs the progress to equal the maximum and the maximum not to be
					// 100.
					if ((bar.getMax() != 100)
							&& (bar.getProgress() == bar.getMax())) {// 下载完毕
						Toast.makeText(mContext, "下载完成！", Toast.LENGTH_SHORT).show();
						// The buttons are swapped here only if this item's views were refreshed
						// above; otherwise downing=3 lets getView show the read button later.
						if (showed) {
							bar.setVisibility(View.GONE);
							holder.item_start.setVisibility(View.GONE);
							isSeleck=true;
							holder.item_read.setVisibility(View.VISIBLE);
							holder.item_stop.setVisibility(View.GONE);
							getGetLogsJson("1", beanList.get(position).getMagazineId());
						}else{
							isSeleck=false;
						}
						downing[position] = 3;
						
						// The Downloader and its map entries are dropped, so a new start would
						// build a fresh one.
						if (downloaders.get(url) != null) {
							downloaders.get(url).delete(url);
							downloaders.get(url).reset();
						}
						ProgressBars.remove(url);
						downloaders.remove(url);
						// "/zip/" has five characters, so the archive name is the part of the URL
						// after that segment, e.g. ".../zip/a1.zip" gives "a1.zip", unpacked under
						// the MagazineId.
						ZipOut.Unzip(
								Environment.getExternalStorageDirectory()
										+ "/JieMi/"
										+ url.substring(url
												.lastIndexOf("/zip/") + 5),
								Environment.getExternalStorageDirectory()
										+ "/JieMi/", beanList.get(position)
										.getMagazineId());

					}
				}
			}
		};
	};
	/**
	 * 在后台线程中上报操作日志
	 */
	private void getGetLogsJson(final String number,final String LogTypeId) {
		// Reads the endpoint and login state on each call; the user id is "0" unless Logined is
		// "1". The request runs on a new thread, and its reply is only parsed for a Code value,
		// which nothing uses; parse errors are printed.
		interfaceUrl_Note = sharedPreferences.getString("GetLogs", "");
		Log.i("interfaceUrl_Note", interfaceUrl_Note);
		Logined = shared_userInfo.getString("Logined", "");
		if (Logined.equals("1")) {
			UserId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserId = "0";
		}
		Thread t = new Thread() {
			@Override
			public void run() {
				getJson = new PostToGetJsonUtil();
				String result = getJson.getGetLogs(interfaceUrl_Note, number,
						LogTypeId, UserId, ExampleUtil.GetVersion(App.context));
				try {
					JSONObject resultJson = new JSONObject(result);
					resultJson.getString("Code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		t.start();
	}
}
