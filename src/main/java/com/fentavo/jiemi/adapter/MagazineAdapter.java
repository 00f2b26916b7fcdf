/*
 * Lists magazine float images read from local file paths and scales each one to the screen width,
 * with a height that keeps its aspect ratio. Decoded bitmaps are kept in a map of soft references
 * keyed by path. A row that scrolls back reuses the bitmap unless the garbage collector has
 * cleared it, in which case the file is decoded again. The static flags is_hind and is_first are
 * changed by getView and readable from any class, and setboolean resets is_hind.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.FolatBean;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineAdapter extends BaseAdapter {
	List<FolatBean> list;
	int widthPixels;
	Context context;
	/**
	 * A single holder shared by the adapter, reassigned to the current row's holder on every
	 * getView call.
	 */
	ViewHolder holder;
	LinearLayout.LayoutParams lParam=null;
	private Map<String, SoftReference<Bitmap>> bitmapCaches=null;	

	public static boolean is_hind = false;
	public static int is_first = 0;
	
	public MagazineAdapter(List<FolatBean> list,Context context,int widthPixels){
		this.list = list;
		this.context = context;
		this.widthPixels = widthPixels;
		bitmapCaches=new HashMap<String, SoftReference<Bitmap>>();
	}
	
	

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Both fields are static, so is_first counts getView calls from every instance together.
		is_hind = true;
		is_first++;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_lv_magazine, null);
			holder = new ViewHolder();

			holder.iv_item_magazine_lv = (ImageView) view
					.findViewById(R.id.iv_item_magazine_lv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row, new or recycled, sizes the params object of its own image.
		lParam = (LinearLayout.LayoutParams) holder.iv_item_magazine_lv.getLayoutParams();
		FolatBean bean = list.get(position);
		String path = bean.getMagFloatImg();

		// Scale the image to the screen width, keeping its aspect ratio
		if (bitmapCaches.containsKey(path) && bitmapCaches.get(path).get() != null) {
			// Multiplies before dividing to keep integer precision. With widthPixels 1080 and a
			// 600x400 bitmap, the height is 1080*400/600 = 720.
			lParam.height=	widthPixels*bitmapCaches.get(path).get().getHeight() /bitmapCaches.get(path).get().getWidth();	
			Log.i("adapter_lParams.height",lParam.height+"");

			lParam.width = widthPixels;
			Log.i("adapter_bm.getHeight()",bitmapCaches.get(path).get().getHeight() + "");
			
			holder.iv_item_magazine_lv.setImageBitmap(bitmapCaches.get(path).get());
			holder.iv_item_magazine_lv.setLayoutParams(lParam);
		}else{
			// When the file is absent, nothing is set, so a recycled row keeps the image and size
			// it showed before.
			File mfile = new File(path);
			if (mfile.exists()) {
				Log.i("文件存在", ".........");
				Bitmap bm = BitmapFactory.decodeFile(path);
				// A file that cannot be decoded (partly written or corrupt) gives null and, like an
				// absent file, sets nothing.
				if (bm == null) {
					return view;
				}
				lParam.height = bm.getHeight()*widthPixels/bm.getWidth();
				Log.i("adapter_lParams.height",lParam.height+"");

				lParam.width = widthPixels;
				Log.i("adapter_bm.getHeight()",bm.getHeight() + "");
				
				holder.iv_item_magazine_lv.setImageBitmap(bm);
				holder.iv_item_magazine_lv.setLayoutParams(lParam);
				// A soft reference lets the bitmap be reclaimed under memory pressure rather than
				// pinned by the map.
				bitmapCaches.put(path, new SoftReference<Bitmap>(bm));
			}	
		}

	
		return view;
	}

	static class ViewHolder {
		ImageView iv_item_magazine_lv;
	}

	public static void setboolean() {
		is_hind = false;
	}
}
