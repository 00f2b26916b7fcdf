/*
 * Binds HomeBean cards to home_list_item rows through a ViewHolder. Each bind sets the title and
 * type and chooses the like icon from two SharedPreferences files. It then hands the picture
 * address to the shared App loader, with touming placeholders and caching in memory and on disk.
 * The picture's size depends only on widthPixels, so it is set once per inflated row.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.HomeBean;
import com.fentavo.jiemi.util.App;

import java.util.List;

/**
 * Home card list. Each card shows its picture at the screen width (height three fifths of it),
 * its title and its type, and a like icon that follows the "DisplayStatus" flag
 * "PraisedCardID"+CardId for a logged-in user. Cards from the offline cache carry only CardId,
 * CardImg, CardTitle, CardType and DataType, so nothing else is read here.
 */
public class HomeAdapter extends BaseAdapter {
	private Context context;
	private List<HomeBean> homeList;
	private int widthPixels;
	private int heightPixels;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public HomeAdapter(Context context, List<HomeBean> homeList, int widthPixels, int heightPixels) {
		this.context = context;
		this.homeList = homeList;
		// Screen width in pixels; it gives the picture's width and the base of its height.
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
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
		return homeList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_list_item, parent, false);
			holder = new ViewHolder();
			holder.home_list_item_CardImg = (ImageView) convertView.findViewById(R.id.home_list_item_CardImg);
			holder.home_list_item_CardTitle = (TextView) convertView.findViewById(R.id.home_list_item_CardTitle);
			holder.home_list_item_CardType = (TextView) convertView.findViewById(R.id.home_list_item_CardType);
			holder.home_list_item_zan_img = (ImageView) convertView.findViewById(R.id.home_list_item_zan_img);
			// The picture fills the screen width; the height is three fifths of it (1080 gives 648).
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.home_list_item_CardImg
					.getLayoutParams();
			lParams.width = widthPixels;
			// Integer arithmetic multiplies before dividing, so rounding happens only once at the
			// end: a width of 1081 gives 3243 / 5 = 648.
			lParams.height = widthPixels * 3 / 5;
			holder.home_list_item_CardImg.setLayoutParams(lParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeBean bean = homeList.get(position);
		holder.home_list_item_CardTitle.setText(bean.getCardTitle());
		holder.home_list_item_CardType.setText(bean.getCardType());

		// Same rule as ReadFullTextActivity.getData: the liked icon only for a logged-in user
		// whose flag for this card is "1".
		SharedPreferences shared_userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences shared_displayStatus = context.getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE);
		// Missing keys default to the empty string, so a user who never logged in, or a card never
		// liked, gets the normal icon.
		if (shared_userInfo.getString("Logined", "").equals("1")
				&& shared_displayStatus.getString("PraisedCardID" + bean.getCardId(), "").equals("1")) {
			holder.home_list_item_zan_img.setImageResource(R.drawable.zan_selected_icon);
		} else {
			holder.home_list_item_zan_img.setImageResource(R.drawable.zan_normal_icon);
		}

		// Runs on every bind, so a recycled row's image view gets the new card's address in place
		// of the old one.
		App.getLoader().displayImage(bean.getCardImg(), holder.home_list_item_CardImg, options, null);
		return convertView;
	}

	static class ViewHolder {
		private ImageView home_list_item_CardImg;
		private TextView home_list_item_CardTitle;
		private TextView home_list_item_CardType;
		private ImageView home_list_item_zan_img;
	}
}
