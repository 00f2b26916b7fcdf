/*
 * Binds a list of collected-shop beans to rows of the mycollect_list_item layout. Each row's views
 * are cached once in a ViewHolder kept as the row's tag. Every bind fills in name, business street
 * and area, plus the distance rounded to two decimals with "km" after it. It also starts an
 * asynchronous load of the shop picture through App.getLoader(), whose preprocessor crops off the
 * bottom ninth and rounds the corners. The picture is sized from the screen width passed to the
 * constructor: full width, three fifths of it in height.
 */
package com.fentavo.jiemi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MyCollectBean;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.ExampleUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
	private Context context;
	private List<MyCollectBean> collectList;
	private Bitmap mm;
	private Bitmap bm;
	private Handler handler;
	private int widthPixels;
	private int heightPixels;
	private LayoutInflater mInflater;
	public int state_Linear;
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * The list is kept by reference, so later changes to it show once notifyDataSetChanged is
	 * called.
	 */
	public MyCollectAdapter(Context context, List<MyCollectBean> collect,int widthPixels,int heightPixels) {
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
		this.context = context;
		collectList = collect;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list throws here, since no check is made.
		return collectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {//当第一次加载list的时候加载一个mycollect_list_item布局，并把布局文件中的组件与java代码块中的组件联系起来
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycollect_list_item, null);
			// The holder caches the six views, so recycled rows skip findViewById on every bind.
			holder = new ViewHolder();

			holder.mycollect_list_item_ShopShowPic = (ImageView) convertView.findViewById(R.id.mycollect_list_item_ShopShowPic);
			holder.mycollect_list_item_ShopName = (TextView) convertView.findViewById(R.id.mycollect_list_item_ShopName);
			holder.mycollect_list_item_juli = (TextView) convertView.findViewById(R.id.mycollect_list_item_juli);
			holder.mycollect_list_item_ShopArea = (TextView) convertView.findViewById(R.id.mycollect_list_item_ShopArea);
			holder.mycollect_list_item_ShopBusinessStreet = (TextView) convertView.findViewById(R.id.mycollect_list_item_ShopBusinessStreet);
			holder.mycollect_list_item_img = (ImageView) convertView.findViewById(R.id.mycollect_list_item_img);

			// Storing the holder as the tag is what lets the else branch recover it from a
			// recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mycollect_list_item_ShopName.setText(collectList.get(position).getShopName());
		holder.mycollect_list_item_ShopBusinessStreet.setText(collectList.get(position).getShopBusinessStreet());
		holder.mycollect_list_item_ShopArea.setText(collectList.get(position).getShopArea());
		// "#.##" keeps at most two fraction digits and drops trailing zeros: "3.456" shows as
		// "3.46", "2.50" as "2.5" and "4.0" as "4".
		DecimalFormat df = new DecimalFormat("#.##");
		// The distance string must parse as a double; text that is not a number throws
		// NumberFormatException and null throws NullPointerException, failing the whole bind.
		String distance = df.format(Double.parseDouble(collectList.get(position).getShopDistanceToUser()));
		holder.mycollect_list_item_juli.setText(distance+"km");
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mycollect_list_item_img.getLayoutParams();
		if((widthPixels+"").equals("")){
			layoutParams.width = 400 ;
		}else {
			layoutParams.width = widthPixels ;
		}
		// Multiplying before dividing keeps the integer result exact enough: a width of 1080 gives
		// 1080*3/5 = 648.
		layoutParams.height = widthPixels*3/5 ;
		// The same params object, read from the img view, is handed to the shop picture view, so
		// the picture is laid out at the screen width by three fifths of it.
		holder.mycollect_list_item_ShopShowPic.setLayoutParams(layoutParams);
		// 裁掉图片底部的九分之一并做圆角处理
		BitmapProcessor preProcessor = new BitmapProcessor(){
		// Field of the anonymous processor, overwritten on each call; a null bitmap yields null.
		Bitmap temp;
			@Override
			public Bitmap process(Bitmap bitmap) {
				if(bitmap==null){
					temp = null;
				}else{
					Log.i("原始图的宽高", bitmap.getWidth()+"X"+bitmap.getHeight());
					// The copy keeps the full width and the top 8/9 of the rows with integer
					// division, e.g. 900 rows become 800, before it goes to ExampleUtil for the
					// rounded corners.
					temp = ExampleUtil.GetRoundedCornerBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()*8/9));
				}
				return temp;
			}
		};
		// The same drawable stands in while loading, for an empty URI and on failure;
		// IN_SAMPLE_POWER_OF_2 downsamples by powers of two while decoding, and the preprocessor
		// runs on the decoded bitmap before it is cached in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.touming)
		.showImageForEmptyUri(R.drawable.touming)
		.cacheInMemory(true).cacheOnDisc(true)
		.showImageOnFail(R.drawable.touming)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.preProcessor(preProcessor)
		.build();
		// The load runs asynchronously with no listener, so this method returns before the picture
		// is set.
		App.getLoader().displayImage(collectList.get(position).getShopShowPic(), holder.mycollect_list_item_ShopShowPic,options,null);
		Log.i("内容为：","店铺列表");
		Log.i("屏幕宽", widthPixels+"");
		Log.i("店铺列表图片url", collectList.get(position).getShopShowPic() + "");

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		private TextView mycollect_list_item_ShopName;
		private TextView mycollect_list_item_ShopArea;
		private TextView mycollect_list_item_ShopBusinessStreet;
		private TextView mycollect_list_item_juli;
		private ImageView mycollect_list_item_img;
		private ImageView mycollect_list_item_ShopShowPic;
	}

}
