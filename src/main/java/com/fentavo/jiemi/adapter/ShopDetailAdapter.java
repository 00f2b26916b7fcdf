/*
 * Binds ShopDetailStoryBean entries to item_lv_shopdetails rows, setting the text directly and
 * handing the picture to the shared App loader. FitWidthListener, also used by
 * ReadFullTextAdapter, rewrites the image view's layout params when loading ends, so each row's
 * height follows its own bitmap. A failed load falls back to wrapping the content.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.bean.ShopDetailStoryBean;
import com.fentavo.jiemi.util.App;

import java.util.List;

/**
 * The shop's story (ShopStoryList) between the header and the footer of the shop detail list:
 * each row shows the story picture at the screen width, ShopDetailActivity.dm, keeping its aspect
 * ratio, and the story text under it.
 */
public class ShopDetailAdapter extends BaseAdapter {
	private List<ShopDetailStoryBean> list;
	private Context context;
	private DisplayImageOptions options;

	public ShopDetailAdapter(List<ShopDetailStoryBean> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touming)
				.showImageForEmptyUri(R.drawable.touming)
				.showImageOnFail(R.drawable.touming)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_shopdetails, parent, false);
			holder = new ViewHolder();
			holder.iv_item_shopdetails_lv = (ImageView) convertView.findViewById(R.id.iv_item_shopdetails_lv);
			holder.tv_item_shopdetails_lv = (TextView) convertView.findViewById(R.id.tv_item_shopdetails_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopDetailStoryBean bean = list.get(position);
		holder.tv_item_shopdetails_lv.setText(bean.getTextContent());
		// The width is read from ShopDetailActivity.dm at every bind, so that static field must be
		// set before the list draws its first row.
		App.getLoader().displayImage(bean.getPicUrl(), holder.iv_item_shopdetails_lv, options,
				new FitWidthListener(ShopDetailActivity.dm.widthPixels));
		return convertView;
	}

	/**
	 * Sizes the loaded picture to the given width and the matching height: a 400x300 picture on
	 * a 1080-wide screen becomes 1080x810.
	 */
	static class FitWidthListener extends SimpleImageLoadingListener {
		/**
		 * Target width in pixels; the height is derived from it for each bitmap.
		 */
		private int widthPixels;

		FitWidthListener(int widthPixels) {
			this.widthPixels = widthPixels;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ViewGroup.LayoutParams lParams = view.getLayoutParams();
			// A zero-width bitmap would divide by zero, so it takes the same path as a missing
			// bitmap.
			if (loadedImage != null && loadedImage.getWidth() > 0) {
				lParams.width = widthPixels;
				// Multiplication comes first, so precision is lost only once: 1080 * 333 / 500 is
				// 719, rounded down from 719.28.
				lParams.height = widthPixels * loadedImage.getHeight() / loadedImage.getWidth();
			} else {
				// An empty URL: a recycled row must not keep the previous picture's height.
				lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			view.setLayoutParams(lParams);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Only the height is reset. The width stays as it was, and the view falls back to its
			// content height for the placeholder.
			ViewGroup.LayoutParams lParams = view.getLayoutParams();
			lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(lParams);
		}
	}

	/**
	 * Holds the picture and text views of one row, stored in the row's tag at inflation.
	 */
	static class ViewHolder {
		ImageView iv_item_shopdetails_lv;
		TextView tv_item_shopdetails_lv;
	}
}
