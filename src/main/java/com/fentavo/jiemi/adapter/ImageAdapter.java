/*
 * Feeds a Gallery with recommendation images as an effectively endless list whose positions wrap
 * onto tlist by modulo, so scrolling cycles through the items. Each getView call inflates a row
 * when none is recycled and loads the wrapped item's URL into it through the shared ImageLoader,
 * with a transparent placeholder while loading, for an empty URI and on failure. It then tells the
 * hosting LookForShopActivity which indicator point to highlight. The context must be a
 * LookForShopActivity and the parent a Gallery, or the casts in getView throw ClassCastException.
 */
package com.fentavo.jiemi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.activity.LookForShopActivity;
import com.fentavo.jiemi.bean.MiDianTuiJianWeiBean;

import java.util.List;

public class ImageAdapter extends BaseAdapter  {
    private Context context;
    private List<MiDianTuiJianWeiBean> tlist;
    private Gallery gallery;
    private ImageView img;
    private int widthPixels;
    private ImageLoader imageLoader;
    /**
     * The context is kept for inflating rows and is later cast to LookForShopActivity, so other
     * context types fail at the first getView call.
     */
    public ImageAdapter(Context context,List<MiDianTuiJianWeiBean> tlist ,int widthPixels) {
        this.context = context;
        this.tlist = tlist;
        this.widthPixels = widthPixels;
        imageLoader = ImageLoader.getInstance();
    }

    // Practically endless so the gallery keeps cycling through the items
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns the virtual position itself, not a bean, because positions run far past tlist's
     * size.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setGallery(Gallery gallery){
        this.gallery = gallery; }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            convertView.setTag(tlist.size());
        }
        // The img field is overwritten on every call, so it holds only the view most recently
        // built.
        img = (ImageView) convertView.findViewById(R.id.gallery_image);

        // Configures the singleton loader with its default configuration; displayImage needs a
        // configured loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // EXACTLY_STRETCHED scales each decoded image to the target view's size, stretching it as
        // needed.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.touming)		//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.touming)//设置图片Uri为空或是错误的时候显示的图片

                .showImageOnFail(R.drawable.touming)	//设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)					//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)						//设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // The modulo maps the virtual position onto a real item. With 3 items, position 7 shows
        // item 1. An empty tlist throws ArithmeticException here. The page indicator follows the
        // gallery's selected item, not this one, which may be a neighbour built beside it.
        imageLoader.displayImage(tlist.get(position%tlist.size()).getRecommendURL(), img, options, null);
        ((LookForShopActivity)context).changePointView(((Gallery) parent).getSelectedItemPosition()%tlist.size());

        Log.i("内容为：","觅店推荐位");
        Log.i("屏幕宽",widthPixels+"");
        Log.i("觅店推荐位图片url",tlist.get(position%tlist.size()).getRecommendURL());

        return convertView;
    }
}
