/*
 * Lists CardTypeBean names in cardtype_list_item rows and marks one of them. The constructor fixes
 * selectedPosition, and each getView compares the row's position with it to choose the marker and
 * text colour. No setter changes selectedPosition, so showing a different choice takes a new
 * adapter.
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
import com.fentavo.jiemi.bean.CardTypeBean;

import java.util.List;

/**
 * Card types in the home filter popup. The row at selectedPosition (the type chosen last; -1
 * before any choice) shows its marker and red text.
 */
public class CardTypeAdapter extends BaseAdapter {
	private int selectedPosition;
	private Context context;
	private List<CardTypeBean> typeList;
	private LayoutInflater mInflater;

	public CardTypeAdapter(int selectedPosition, Context context, List<CardTypeBean> typeList) {
		this.selectedPosition = selectedPosition;
		this.context = context;
		this.typeList = typeList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cardtype_list_item, parent, false);
			holder = new ViewHolder();
			holder.cardtype_list_item_img = (ImageView) convertView.findViewById(R.id.cardtype_list_item_img);
			holder.cardtype_list_item_text = (TextView) convertView.findViewById(R.id.cardtype_list_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardtype_list_item_text.setText(typeList.get(position).getTypeName());
		// Both branches set visibility and colour, because a recycled row may still carry another
		// row's marker. With selectedPosition at -1, every row takes the else branch.
		if (position == selectedPosition) {
			holder.cardtype_list_item_img.setVisibility(View.VISIBLE);
			holder.cardtype_list_item_text.setTextColor(0xffe7455c);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so names stay aligned whether
			// marked or not.
			holder.cardtype_list_item_img.setVisibility(View.INVISIBLE);
			holder.cardtype_list_item_text.setTextColor(0xff2a2a2b);
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView cardtype_list_item_img;
		private TextView cardtype_list_item_text;
	}
}
