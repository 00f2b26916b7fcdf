/*
 * Shows one magazine page as a fragment: a full-width base image inside a scroll view, and below
 * it an optional list of overlay items under a header that fills one screen. setView reads the
 * page settings from the fragment arguments, loads the image from a cache or external storage, and
 * scales its height to the screen width. It then attaches the overlay list that
 * MagazineListJson.map holds for the page's inner id. A corner arrow switches between the down and
 * right drawables as the scroll view and the list move. Taps call
 * MagazineFragmentActivity.setHideTitle, and the bitmap decoded from file is recycled in
 * onDestroyView.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MagazineAdapter;
import com.fentavo.jiemi.bean.FolatBean;
import com.fentavo.jiemi.cache.ImageCache;
import com.fentavo.jiemi.json.MagazineListJson;
import com.fentavo.jiemi.util.App;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class MagazineFragment extends Fragment {

	private View view;
	private ImageView lv_magazine;
	private ScrollView sv_magazine;
	private LinearLayout.LayoutParams lParams = null;
	private LinearLayout.LayoutParams lParam = null;
	private ListView lv_magazine_listview;
	private Bitmap bm;
	private Bundle bundle;
	private MagazineAdapter magazineAdapter;
	private LinearLayout ll_magazine;
	private Map<String, SoftReference<Bitmap>> bitmapCaches;
	/**
	 * Base folder for page images; setView builds each path as this folder, then MagazineId, a
	 * slash and MagInnerImg.
	 */
	private String PathName=Environment.getExternalStorageDirectory()+"/JieMi/";
	private View headerView;
	private ImageView iv_magazine_head;
	private int heightPixels;
	private int widthPixels;
	private Map<String,List<FolatBean>> mapFolat;
	private String MagInnerImg;	//大图ID
	private String MagInnerId; //浮层ID
	private String MagazineId;
	private String pageNumber;
	private String MagPageCount;
	/**
	 * The list position and screen y of the last row at the first stop at the bottom of the list;
	 * the scroll listener resets both to 0 when it sets the down arrow.
	 */
	private int lastVisiblePosition;
	private int lastVisiblePositionY;
	private String isShowPage;
	private ImageView iv_magazine_down_right;
	private TextView tv_magazine_pagecount;
	/**
	 * Copied from the activity's static field each time the view is created.
	 */
	private int select_pager=0;
	/**
	 * Set once an overlay list exists for this page; while true, the scroll-view touch handler no
	 * longer changes the arrow.
	 */
	private boolean isfolat=false;
	private String RedirectToId;
	private String RedirectTo;


		@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("onCreate", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("MagazineFragment", "onCreateView");
		view = inflater.inflate(R.layout.fragment_magazist_list, container, false);
		select_pager=MagazineFragmentActivity.select_pager;
		getview();
		return view;
	}
	/**
	 * The header is inflated against the list with attachToRoot false so it gets list layout
	 * params, and it is added here before setFolatListview sets the adapter, the order older
	 * ListView versions require.
	 */
	private void getview() {
		tv_magazine_pagecount = (TextView) view.findViewById(R.id.tv_magazine_pagecount);
		iv_magazine_down_right = (ImageView) view.findViewById(R.id.iv_magazine_down_right);
		sv_magazine = (ScrollView) view.findViewById(R.id.sv_magazine);
		ll_magazine = (LinearLayout) view.findViewById(R.id.ll_magazine);
		lv_magazine=(ImageView) view.findViewById(R.id.lv_magazine);
		lv_magazine_listview = (ListView) view.findViewById(R.id.lv_magazine_listview);
		LayoutInflater inflater= (LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.head_magazin_lv,lv_magazine_listview,false);
		iv_magazine_head = (ImageView) headerView.findViewById(R.id.iv_magazine_head);
		lv_magazine_listview.setCacheColorHint(Color.TRANSPARENT);
		lv_magazine_listview.addHeaderView(headerView);
		 // These casts throw unless both images sit directly in LinearLayouts in the inflated
		 // layouts.
		 lParams= (LinearLayout.LayoutParams) lv_magazine.getLayoutParams();
		 lParam= (LinearLayout.LayoutParams) iv_magazine_head.getLayoutParams();
		 setView();

	}
	/**
	 * Does nothing unless the map has a list for this page id. When the image fits one screen the
	 * list shows at once; otherwise the touch listener shows it when the scroll view reaches its
	 * bottom.
	 */
	private void setFolatListview(int lParams_height,int heightPixels,String MagInnerId) {
		mapFolat = MagazineListJson.map;
		if (mapFolat.size()>0) {
			Log.i("mapFolat.size()", String.valueOf(mapFolat.size()));
			if (mapFolat.get(MagInnerId)!=null) {
				isfolat=true;
				iv_magazine_down_right.setImageResource(R.drawable.down);
				List<FolatBean> listFolat = mapFolat.get(MagInnerId);
				Log.i("listFolat.size", String.valueOf(listFolat.size()));
				magazineAdapter = new MagazineAdapter(listFolat, App.context, widthPixels);
				lv_magazine_listview.setAdapter(magazineAdapter);
				// A short image was clamped to exactly heightPixels in setView, so equality here
				// means it fits; for example 1280 against 1280 shows the list.
				if (lParams_height<=heightPixels) {
					lv_magazine_listview.setVisibility(View.VISIBLE);
				}
				ListViewScrollItemClick(lParams_height, heightPixels);
			}
		}
	}
	/**
	 * Needs non-null arguments, and IsShowPage must be set or setPageNumber fails on equals.
	 */
	private void setView() {
		bundle = getArguments();
		 pageNumber = bundle.getString("pageNumber");
		 MagPageCount = bundle.getString("MagPageCount");
		 widthPixels = bundle.getInt("widthPixels");
		 heightPixels = bundle.getInt("heightPixels");
		 MagInnerImg = bundle.getString("MagInnerImg");
		 MagInnerId = bundle.getString("MagInnerId");
		 MagazineId = bundle.getString("MagazineId");
		 isShowPage = bundle.getString("IsShowPage");
		
		setPageNumber(isShowPage,MagPageCount,pageNumber);
		setImageWH(widthPixels,heightPixels);
		String path=PathName+MagazineId+"/"+MagInnerImg; 
		
		// A cached bitmap is shown first; if the file exists it is then decoded again, stored in
		// the cache and shown instead.
		Bitmap bp = ImageCache.getBitmapByAssets(path);
		if (bp!=null) {
			Log.i("缓存中获取图片", ".......");
			// Keeps the aspect ratio at screen width, multiplying before dividing so integer
			// division loses less: a 1000x3000 image on a 720-wide screen gives 3000*720/1000 =
			// 2160, taller than a 1280 screen, so scrolling is enabled.
			lParams.height =(bp.getHeight()*widthPixels)/bp.getWidth();
			if (lParams.height>heightPixels) {
				ScrollowOnTouchListener();
				iv_magazine_down_right.setImageResource(R.drawable.down);
			}else{
				iv_magazine_down_right.setImageResource(R.drawable.right);
				// Shorter images are stretched to one full screen height, and that value is what
				// setFolatListview later compares.
				lParams.height=heightPixels;
			}
			lParams.width=widthPixels;
			lv_magazine.setImageBitmap(bp);
			
			lv_magazine.setLayoutParams(lParams);
			
			
		}
		File mfile=new File(path);
		if (mfile.exists()) {
			try {
				bm = BitmapFactory.decodeFile(path);
				// A file that cannot be decoded (partly written or corrupt) gives null and is skipped.
				if (bm != null) {
					ImageCache.setBitmapByAssets(path,bm);
					lParams.height =(bm.getHeight()*widthPixels)/bm.getWidth();
					Log.i("压缩后底图的高度", String.valueOf(lParams.height));
					if (lParams.height>heightPixels) {
						ScrollowOnTouchListener();
						iv_magazine_down_right.setImageResource(R.drawable.down);
					}else{
						iv_magazine_down_right.setImageResource(R.drawable.right);
						lParams.height=heightPixels;
					}
					lParams.width=widthPixels;
					lv_magazine.setLayoutParams(lParams);
					lv_magazine.setImageBitmap(bm);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(App.context,"手机内存不够了",Toast.LENGTH_SHORT).show();
			}
			
		}else {
			Log.i("path","图片不存在");
		}
		
		LlOnClickListener();
		// Passes the final height, which equals heightPixels when the image fits.
		setFolatListview(lParams.height, heightPixels, MagInnerId);
	}
	private void setPageNumber(String isShowPage,String MagPageCount,String pageNumber) {
		// Text is page/count, as in 3/20; it is hidden only when the flag is exactly "0".
		tv_magazine_pagecount.setText(pageNumber+"/"+MagPageCount);
		if (isShowPage.equals("0")) {
			tv_magazine_pagecount.setVisibility(View.GONE);
		}
	}
	/**
	 * The header is sized to exactly one screen, so its bottom equals heightPixels when it is
	 * fully shown, which the list scroll listener tests.
	 */
	private void setImageWH(int w,int h) {
		lParam.width=w;
		lParam.height=h;
		iv_magazine_head.setLayoutParams(lParam);
	}
	
	/**
	 * Attached only when the image is taller than the screen.
	 */
	private void ScrollowOnTouchListener() {
		sv_magazine.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Checked only when the finger lifts. The bottom is reached when scrollY equals
				// content height minus viewport height: 2160 - 1280 = 880.
				if (event.getAction()==MotionEvent.ACTION_UP) {
					int mLastY =sv_magazine.getScrollY();
					if (mLastY == ll_magazine.getHeight()- sv_magazine.getHeight()) {
						if (lv_magazine_listview.getAdapter()!=null) {
							lv_magazine_listview.setVisibility(View.VISIBLE);
							if (!isfolat) {
								iv_magazine_down_right.setImageResource(R.drawable.down);
							}
								
						}else{
							if (!isfolat) {
								iv_magazine_down_right.setImageResource(R.drawable.right);
							}
							
						}
						Log.i("滑动到底部", "。。。。。。。");
					}
					else {
						if (!isfolat) {
							iv_magazine_down_right.setImageResource(R.drawable.down);
						}
					}
				}
				// Returning false leaves the event to the ScrollView, so it still scrolls
				// normally.
				return false;
			}
		});
	}
	private void LlOnClickListener() {
		ll_magazine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("LlOnClickListener()", "onClick");
				MagazineFragmentActivity.setHideTitle();
			}
		});
	}
	private void ListViewScrollItemClick(final int lParams_height,final int heightPixel) {
		lv_magazine_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Log.i("lv_magazine_listview.setOnItemClickListener", "OnItemClickListener");
				MagazineFragmentActivity.setHideTitle();
			}
		});
		lv_magazine_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs only once the list stops moving.
				if (scrollState == SCROLL_STATE_IDLE) {
						Log.i("lv_magazine_listview.getBottom();", String.valueOf(lv_magazine_listview.getBottom()));
						// For a tall image, a fully shown header means the list was scrolled back
						// to the top, so the list is hidden and control returns to the scroll view
						// below it.
						if (lParams_height>heightPixel&&headerView.getBottom()==heightPixel) {
							lv_magazine_listview.setVisibility(View.GONE);
							iv_magazine_down_right.setImageResource(R.drawable.down);
							Log.i("listview添加的头全部显示", "listview添加的头全部显示");
							
						}
					
					// The last adapter row is on screen; its on-screen y tells one stop at the
					// bottom from another.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {  //判断是否滚动到底部 ,获取最后一个view  
							View v =view.getChildAt(   
								    view.getChildCount() - 1 );  
							int[] location = new int[2] ;  
							v.getLocationOnScreen( location );
							int y =location[1];
							Log.e("x"+location[0], "y"+location[1]); //获取XY坐标  
						// On the first stop at the bottom, the last position and its screen y are
						// remembered. The early return keeps the right arrow and skips the reset
						// below; a later stop at the same place keeps it the same way.
						if (view.getLastVisiblePosition()!=lastVisiblePosition&&lastVisiblePositionY!=y) {
							lastVisiblePosition=view.getLastVisiblePosition();
							 lastVisiblePositionY=y;
							iv_magazine_down_right.setImageResource(R.drawable.right);
							Log.i("第一次拖至底部", "第一次拖至底部");
							return;
						}else if(view.getLastVisiblePosition()==lastVisiblePosition&&lastVisiblePositionY==y){
							iv_magazine_down_right.setImageResource(R.drawable.right);
							return;
						}
					}
					// Reached when not at the bottom, or when only one of position and y matches
					// the remembered pair; both are cleared so the next stop at the bottom counts
					// as a first one.
					iv_magazine_down_right.setImageResource(R.drawable.down);
					lastVisiblePosition=0;//取消全局变量初始化值
					lastVisiblePositionY=0;	//取消全局变量初始化值
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}


	

	@Override
	public void onDestroyView() {
		Log.i("onDestroyView()", "onDestroyView()");
		// Recycles before the superclass call so the bitmap is freed while the view is torn down;
		// only the bitmap decoded from file is recycled here.
		recycle(bm);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.i("onDestroy()", " onDestroy()");
		super.onDestroy();
	}
	/**
	 * Ignores null and already recycled bitmaps, so repeated calls are harmless; System.gc is only
	 * a hint to the runtime.
	 */
	private void recycle(Bitmap b) {
		if (b!=null&&!b.isRecycled()) {
			b.recycle();
			System.gc();
			Log.i("被回收了", "..............回收了");
		}
	}

}
