/*
 * Shows shop search results as list rows with a name, area, street, distance in km and a picture
 * sized to the screen width. Each bound picture is cropped and rounded before display by a
 * BitmapProcessor given to the shared image loader.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MiDianResultBean;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.ExampleUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MiDianResultAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;

	private List<MiDianResultBean> midianList;
	private int widthPixels;
	private int heightPixels;

	/**
	 * The collect list is used directly, not copied, so changes to it show up on the next getView.
	 */
	public MiDianResultAdapter(Context context, List<MiDianResultBean> collect,int widthPixels,int heightPixels) {
		this.context = context;
		this.midianList = collect;
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return midianList.size();
	}

	/**
	 * Returns the position, not the MiDianResultBean.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles rows through a ViewHolder kept as the view's tag. Inflating with a null parent
	 * means the root layout attributes of the item are not applied.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.midianresult_list_item, null);
			holder = new ViewHolder();
			holder.midianresult_list_item_ShopShowPic = (ImageView) convertView
					.findViewById(R.id.midianresult_list_item_ShopShowPic);
			holder.midianresult_list_item_ShopName = (TextView) convertView
					.findViewById(R.id.midianresult_list_item_ShopName);
			holder.midianresult_list_item_juli = (TextView) convertView
					.findViewById(R.id.midianresult_list_item_juli);
			holder.midianresult_list_item_ShopArea = (TextView) convertView
					.findViewById(R.id.midianresult_list_item_ShopArea);
			holder.midianresult_list_item_ShopBusinessStreet = (TextView) convertView
					.findViewById(R.id.midianresult_list_item_ShopBusinessStreet);
			holder.midianresult_list_item_image = (ImageView) convertView
					.findViewById(R.id.midianresult_list_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The distance string must parse as a double, or getView throws. "#.##" keeps at most two
		// decimals and drops trailing zeros: "1.2345" gives "1.23" and "2.50" gives "2.5".
		DecimalFormat df = new DecimalFormat("#.##");
		String distance = df.format(Double.parseDouble(midianList.get(position)
				.getShopDistanceToUser()));
		holder.midianresult_list_item_juli.setText(distance + "km");
		holder.midianresult_list_item_ShopArea.setText(midianList
				.get(position).getShopArea());

		holder.midianresult_list_item_ShopBusinessStreet
				.setText(midianList.get(position).getShopBusinessStreet());
		holder.midianresult_list_item_ShopName.setText(midianList
				.get(position).getShopName());
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.midianresult_list_item_image
				.getLayoutParams();
		if(((widthPixels+"")).equals("")){
			lParams.width=400;
		}else{
			lParams.width=widthPixels;
		}
		// The height is three fifths of the width: a width of 1080 gives 648. Both image views get
		// this same params object.
		lParams.height=widthPixels*3/5;
		holder.midianresult_list_item_ShopShowPic.setLayoutParams(lParams);//动态设置位置
		holder.midianresult_list_item_image.setLayoutParams(lParams);//动态设置位置
		
		// Cuts off the bottom ninth of each loaded bitmap (height 900 becomes 800) before
		// ExampleUtil.GetRoundedCornerBitmap rounds it. A null bitmap passes through as null.
		BitmapProcessor preProcessor = new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				if (bitmap == null) {
					return null;
				} else {
					Log.i("原始图的宽高", bitmap.getWidth() + "X"
							+ bitmap.getHeight());
					return 	ExampleUtil.GetRoundedCornerBitmap(Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight() * 8 / 9));
				}
			}
		};
		// The same transparent drawable is shown while loading, for an empty URI and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.touming)//
				.showImageForEmptyUri(R.drawable.touming)//
				.showImageOnFail(R.drawable.touming)
				.cacheInMemory()
				.cacheOnDisc().cacheInMemory(true).cacheOnDisc(true)
				.preProcessor(preProcessor)
				.build();
       
		App.getLoader().displayImage(midianList.get(position).getShopShowPic(),
				holder.midianresult_list_item_ShopShowPic, options, null);
		Log.i("内容为：","店铺列表");
		Log.i("屏幕宽",widthPixels+"");
		Log.i("店铺列表url", midianList.get(position).getShopShowPic() + "");
		return convertView;
	}

	class ViewHolder {
		private ImageView midianresult_list_item_ShopShowPic;
		private ImageView midianresult_list_item_image;
		private TextView midianresult_list_item_ShopName;
		private TextView midianresult_list_item_juli;
		private TextView midianresult_list_item_ShopArea;
		private TextView midianresult_list_item_ShopBusinessStreet;
	}

	
}
