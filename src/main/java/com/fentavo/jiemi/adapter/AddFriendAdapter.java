/*
 * Binds each MyFriendBean to a recycled row through a ViewHolder. Each row gets the nickname, the
 * signature or a placeholder when there is none, and an avatar handed to AsyncBitmapLoader. The
 * list is held by reference, not copied, so changes to it show once the adapter is notified.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MyFriendBean;
import com.fentavo.jiemi.util.AsyncBitmapLoader;

import java.util.List;

/**
 * Friends from the signed-in social platform who have installed the app (UserInfoList of
 * HasInstalledAppFriendList): avatar, nickname and signature. AddMyFriendActivity sizes the list
 * to all its rows, so every row is measured once right after setAdapter.
 */
public class AddFriendAdapter extends BaseAdapter {
	private Context context;
	private List<MyFriendBean> friendList;

	public AddFriendAdapter(Context context, List<MyFriendBean> collect) {
		this.context = context;
		friendList = collect;
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addfriend_list_item, parent, false);
			holder = new ViewHolder();
			holder.addfriend_item_img = (ImageView) convertView.findViewById(R.id.addfriend_item_img);
			holder.UserNickName = (TextView) convertView.findViewById(R.id.UserNickName);
			holder.UserSignature = (TextView) convertView.findViewById(R.id.UserSignature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFriendBean bean = friendList.get(position);
		holder.UserNickName.setText(bean.getUserNickName());
		// As in MyFriendListAdapter, the signature "0" means the user has none.
		if (bean.getUserSignature() == null || bean.getUserSignature().equals("0")) {
			holder.UserSignature.setText("还没有个性签名");
		} else {
			holder.UserSignature.setText(bean.getUserSignature());
		}
		// A new loader starts on every bind, recycled rows included, with the row's avatar view
		// and the friend's picture address.
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		loader.execute(holder.addfriend_item_img, bean.getUserPicture(), "1");
		return convertView;
	}

	/**
	 * Caches the three child views of one row so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView addfriend_item_img;
		TextView UserNickName;
		TextView UserSignature;
	}
}
