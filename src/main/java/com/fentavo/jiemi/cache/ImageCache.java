/*
 * Keeps small in-memory caches of decoded images so that repeated lookups skip decoding. Resource
 * IDs map to Bitmaps or Drawables, file paths map to Drawables, and assets paths map to Bitmaps.
 * The resource and file lookups decode on a miss and store the result. The assets cache is filled
 * only by callers through setBitmapByAssets, and getBitmapByAssets only reads it. All four caches
 * are static, so every caller in the process shares them.
 */
package com.fentavo.jiemi.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.fentavo.jiemi.util.App;

/**
 * 图片加载缓存,已加载过了直接从缓存中取用
 */
public class ImageCache {
	/**
	 * sizeOf is not overridden, so LruCache counts entries: each cache holds at most 10 images
	 * before the least recently used one is evicted.
	 */
	public final static int MAX_SIZE = 10;

	private static LruCache<Integer, Bitmap> bitmapMap   = new LruCache<Integer, Bitmap>(MAX_SIZE);
	private static LruCache<Integer, Drawable> drawableMap   = new LruCache<Integer, Drawable>(MAX_SIZE);
	private static LruCache<String, Drawable> fileMap   = new LruCache<String, Drawable>(MAX_SIZE);
	private static LruCache<String, Bitmap> assetsMap   = new LruCache<String, Bitmap>(MAX_SIZE);

	/** 根据图片 Resource的ID 获得缓存的Bitmap */
	public static Bitmap getBitmapById(int id){
		Bitmap bitmap = bitmapMap.get(id);
		if(bitmap == null){
			// A null decode is returned without being stored, because LruCache rejects null
			// values; a later call then tries to decode again.
			bitmap = BitmapFactory.decodeResource(App.context.getResources(), id);
			if(bitmap == null){
				return null;
			}else{
				bitmapMap.put(id, bitmap);
			}
		}
		return bitmap;
	}
	
	/** 根据图片 assets下的相对路径 获得缓存的Bitmap */
	public static Bitmap getBitmapByAssets(String path){
		Bitmap bitmap =	null;
		// A null or empty path returns null without reading the cache.
		if (!TextUtils.isEmpty(path)) {
			bitmap =	assetsMap.get(path);
		}
		return bitmap;
	}
	
	/** 将图片 assets下的相对路径 和Bitmap放入缓存 */
	public static void setBitmapByAssets(String path,Bitmap bitmap) {
		
		if (!TextUtils.isEmpty(path) && bitmap != null) {
			assetsMap.put(path, bitmap);
		}
	}
	
	/** 根据图片 Resource的ID 获得缓存的Drawable */
	public static Drawable getDrawableById(int id){
		Drawable drawable = drawableMap.get(id);
		if(drawable == null){
			// On a miss the Drawable is loaded from resources and cached, so later calls for the
			// same id get the cached instance.
			drawable = App.context.getResources().getDrawable(id);
			if(drawable == null){
				return null;
			}else{
				drawableMap.put(id, drawable);
			}
		}
		return drawable;
	}
	
	/** 根据图片的path 获得缓存的Drawable */
	public static Drawable getDrawableByPath(String path){
		Drawable drawable;
		// Only null is rejected here; an empty path still reaches the cache and createFromPath.
		if(path == null){
			return null;
		}else{
			drawable = fileMap.get(path);
			if(drawable == null){
				// createFromPath gives null when the file cannot be decoded; that result is not
				// cached, so the next call retries.
				drawable = Drawable.createFromPath(path);
				if(drawable == null){
					return null;
				}else{
					fileMap.put(path, drawable);
				}
			}
		}
		return drawable;
	}
	
}
