/*
 * Turns a list of MagazineDirectory entries into item_lv_catalog rows that show only each entry's
 * title, reusing inflated rows through a ViewHolder. Item ids are plain positions, and getItem
 * returns the entry itself so a click handler can cast it back.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MagazineDirectory;

import java.util.List;

/**
 * Table of contents of a downloaded magazine: one row per directory entry, showing its title.
 * CatalogActivity reads the entry's DirectoryNum itself when a row is tapped.
 */
public class CatalogAdapter extends BaseAdapter {
	private List<MagazineDirectory> list;
	private Context context;

	public CatalogAdapter(List<MagazineDirectory> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_catalog, parent, false);
			holder = new ViewHolder();
			holder.tv_catalog_item = (TextView) convertView.findViewById(R.id.tv_catalog_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title is bound. The row keeps no reference to its entry, so a tap must map the
		// position back through getItem or the list.
		holder.tv_catalog_item.setText(list.get(position).getDirectoryTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_catalog_item;
	}
}
