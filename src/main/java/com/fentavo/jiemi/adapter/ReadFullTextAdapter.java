/*
 * Maps each ReadFullTextBean to one of six row layouts, chosen by getItemViewType from its
 * ReturnType text. getView inflates that layout only when no recycled view is offered. ListView
 * recycles views per type, so a recycled convertView always comes from the same layout, and each
 * case can cast its children without checks. Text rows look up their TextView on every bind; only
 * comment rows keep a holder. Pictures go through the shared App loader with a FitWidthListener,
 * so their height follows the loaded bitmap.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.bean.ReadFullTextBean;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.AsyncBitmapLoader;

import java.util.List;

/**
 * An article (ReadMore_New ArticleConList) followed by its comments (GetAppraiseList), one row per
 * entry, by ReturnType: "1" title, "2" and "3" text, "8" the button that opens the shop whose id
 * is the content, "9" the comment count, "10" a comment (set by the activities). Any other type
 * is a picture whose URL is the content, shown at widthPixels keeping its aspect ratio.
 * The shop button shows only when isTag is "1" (the article was opened from the home page or a
 * banner); from the shop's own pages isTag is "0" or null and the button stays hidden.
 */
public class ReadFullTextAdapter extends BaseAdapter {
	/**
	 * Type numbers must run from 0 to one less than getViewTypeCount, because ListView uses them
	 * as indexes into its recycle pools.
	 */
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_PICTURE = 2;
	private static final int TYPE_SHOP = 3;
	private static final int TYPE_COMMENT_COUNT = 4;
	private static final int TYPE_COMMENT = 5;

	private Context context;
	private List<ReadFullTextBean> list;
	private int widthPixels;
	private String isTag;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public ReadFullTextAdapter(Context context, List<ReadFullTextBean> list, int widthPixels, String isTag) {
		this.context = context;
		this.list = list;
		this.widthPixels = widthPixels;
		// Decides at every bind whether shop rows show their button, and stays fixed for the
		// adapter's lifetime.
		this.isTag = isTag;
		this.mInflater = LayoutInflater.from(context);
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
	public int getViewTypeCount() {
		// Must equal the number of TYPE constants. A smaller value would put a type outside the
		// recycler's range.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		String type = list.get(position).getReturnType();
		// Each comparison starts from the literal, so a null ReturnType does not throw. Like any
		// unknown text such as "5", it falls through to a picture.
		if ("1".equals(type)) {
			return TYPE_TITLE;
		} else if ("2".equals(type) || "3".equals(type)) {
			return TYPE_TEXT;
		} else if ("8".equals(type)) {
			return TYPE_SHOP;
		} else if ("9".equals(type)) {
			return TYPE_COMMENT_COUNT;
		} else if ("10".equals(type)) {
			return TYPE_COMMENT;
		}
		return TYPE_PICTURE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReadFullTextBean bean = list.get(position);
		switch (getItemViewType(position)) {
		case TYPE_TITLE:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.readfull_text_list_item01, parent, false);
			}
			((TextView) convertView.findViewById(R.id.readfull_text_list_item01)).setText(bean.getReturnContent());
			break;
		case TYPE_TEXT:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.readfull_text_list_item02, parent, false);
			}
			((TextView) convertView.findViewById(R.id.readfull_text_list_item02)).setText(bean.getReturnContent());
			break;
		case TYPE_SHOP:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.readfull_text_list_item08, parent, false);
			}
			Button button = (Button) convertView.findViewById(R.id.readfull_text_list_item_button);
			// Visibility and listener are set on every bind, since a recycled button row may carry
			// another shop's state. The listener captures the current bean, so a tap opens this
			// row's shop.
			if ("1".equals(isTag)) {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter holds the application context, so the activity needs a new task.
						Intent intent = new Intent(context, ShopDetailActivity.class);
						intent.putExtra("ShopId", bean.getReturnContent());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			} else {
				button.setVisibility(View.GONE);
			}
			break;
		case TYPE_COMMENT_COUNT:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.readfull_text_list_item09, parent, false);
			}
			((TextView) convertView.findViewById(R.id.readfull_text_list_item09)).setText("评论(" + bean.getReturnContent() + ")");
			break;
		case TYPE_COMMENT:
			CommentHolder holder;
			// Comment rows alone keep a holder, as they bind four child views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.readfull_text_pinglun_list, parent, false);
				holder = new CommentHolder();
				holder.appraise_list_item_img = (ImageView) convertView.findViewById(R.id.appraise_list_item_img);
				holder.appraise_list_item_name = (TextView) convertView.findViewById(R.id.appraise_list_item_name);
				holder.appraise_list_item_time = (TextView) convertView.findViewById(R.id.appraise_list_item_time);
				holder.appraise_list_item_content = (TextView) convertView.findViewById(R.id.appraise_list_item_content);
				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}
			holder.appraise_list_item_name.setText(bean.getPerson_name());
			holder.appraise_list_item_time.setText(bean.getPerson_pinglun_time());
			holder.appraise_list_item_content.setText(bean.getPerson_pinglun_content());
			// A fresh loader runs per bind, with the comment's head picture address and the row's
			// avatar view.
			AsyncBitmapLoader loader = new AsyncBitmapLoader();
			loader.execute(holder.appraise_list_item_img, bean.getPerson_head(), "1");
			break;
		default:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.readfull_text_list_item04, parent, false);
			}
			ImageView picture = (ImageView) convertView.findViewById(R.id.readfull_text_list_item04);
			// The listener resizes the row's image view when the bitmap arrives, so a picture row
			// is sized by its own image rather than the previous row's.
			App.getLoader().displayImage(bean.getReturnContent(), picture, options,
					new ShopDetailAdapter.FitWidthListener(widthPixels));
			break;
		}
		return convertView;
	}

	static class CommentHolder {
		ImageView appraise_list_item_img;
		TextView appraise_list_item_name;
		TextView appraise_list_item_time;
		TextView appraise_list_item_content;
	}
}
