/*
 * Adapts a list of ShopDetailBean articles to item_articl_lv rows, reusing rows through a
 * ViewHolder. Each card picture goes to the shared App loader with one set of display options
 * built in the constructor. The list is kept by reference, not copied.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.ShopDetailBean;
import com.fentavo.jiemi.util.App;

import java.util.List;

/**
 * A shop's articles (ShopInfo.ArticleList): each row shows the article's card picture and its
 * title. ArticleActivity opens the article from the same list by position.
 */
public class ArticleAdapter extends BaseAdapter {
	private List<ShopDetailBean> list;
	private Context context;
	private DisplayImageOptions options;

	public ArticleAdapter(List<ShopDetailBean> list, Context context) {
		this.list = list;
		this.context = context;
		// Loading, an empty address and failure all show the same touming drawable, so a row never
		// keeps a picture from its previous article. Results are cached in memory and on disk.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_articl_lv, parent, false);
			holder = new ViewHolder();
			holder.iv_item_article_pic = (ImageView) convertView.findViewById(R.id.iv_item_article_pic);
			holder.tv_item_article_title = (TextView) convertView.findViewById(R.id.tv_item_article_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopDetailBean bean = list.get(position);
		holder.tv_item_article_title.setText(bean.getArticleTitle());
		// Runs on every bind, so a recycled row's image view gets the new address and the loader
		// replaces the old picture.
		App.getLoader().displayImage(bean.getCardImg(), holder.iv_item_article_pic, options, null);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_article_pic;
		TextView tv_item_article_title;
	}
}
