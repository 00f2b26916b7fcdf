/*
 * Lists shops as rows showing each shop's name over a background picture. A holder caches each
 * row's views so recycled rows skip the view lookups. The picture is fetched asynchronously by
 * AsyncBackgroundLoader, which is given the row's layout, the picture URL, the string "1" and the
 * screen width.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.ShopListBean;
import com.fentavo.jiemi.util.AsyncBackgroundLoader;

import java.util.List;

public class MagazineEndAdapter extends BaseAdapter {
	private List<ShopListBean> slBeans;
	private LayoutInflater mInflater;
	private Context context;
	private int widthPixels;
	public MagazineEndAdapter(Context context,List<ShopListBean> slBeans,int widthPixels) {
		this.widthPixels = widthPixels;
		this.slBeans = slBeans;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	ViewHolder holder = null;
	@Override
	public int getCount() {
		return slBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ShopListBean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false lets the row take layout params from the list without
			// being attached to it yet.
			convertView = mInflater.inflate(R.layout.mycollect_list_item, parent, false);

			holder.end_shopimage = (RelativeLayout) convertView.findViewById(R.id.mycollect_shopimage);

			holder.end_shopName = (TextView) convertView.findViewById(R.id.mycollect_ShopName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println(slBeans.get(position).getShopName());
		holder.end_shopName.setText(slBeans.get(position).getShopName());
		// Starts a new background task on every getView call, including for recycled rows.
		new AsyncBackgroundLoader().execute(holder.end_shopimage, slBeans.get(position).getShopShowPic(), "1", widthPixels);
		
		// This view is not looked up when the row is inflated, so the row is hidden only when the
		// field holds a view.
		if (holder.collect_juli != null) {
			holder.collect_juli.setVisibility(View.GONE);
		}
	
		return convertView;
	}
	class ViewHolder{
		private RelativeLayout end_shopimage;
		private TextView end_shopName;
		private ImageView collect_juli;
	}

}
