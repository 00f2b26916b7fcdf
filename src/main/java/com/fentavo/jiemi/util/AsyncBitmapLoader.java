/*
 * Loads pictures for list rows. loadBitmap checks a shared soft-reference cache keyed by URL,
 * downloads on a miss and stores the result. The task then hands the bitmap to an ImageView on the
 * UI thread. AsyncBackgroundLoader calls loadBitmap too, so both share one cache.
 */
package com.fentavo.jiemi.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fentavo.jiemi.activity.MainTabActivity;
import com.fentavo.jiemi.activity.SetActivity;

import java.lang.ref.SoftReference;

/**
 * execute(ImageView, url, type): downloads the picture off the UI thread and sets it into the
 * ImageView; type "1" rounds it first (the callers' avatars). Tasks run one after another in the
 * order started, so a recycled row ends up with the picture of its last bind. A failed download
 * leaves the ImageView as it is.
 */
public class AsyncBitmapLoader extends AsyncTask<Object, Void, Bitmap> {

	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(Object... params) {
		imageView = (ImageView) params[0];
		Bitmap bitmap = loadBitmap((String) params[1]);
		// Only the plain download is cached, so the rounded copy is made again on every bind.
		if (bitmap != null && "1".equals(params[2])) {
			bitmap = ExampleUtil.GetRoundedCornerBitmap(bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * The downloaded picture for url, kept in MainTabActivity.bitmapMap (soft references by URL)
	 * so rows bound again do not download it again; null if it cannot be had.
	 */
	static Bitmap loadBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The lock is not held during the download, so two tasks missing the same URL may both
		// fetch it, and the later put replaces the earlier one.
		synchronized (MainTabActivity.bitmapMap) {
			SoftReference<Bitmap> ref = MainTabActivity.bitmapMap.get(url);
			// The garbage collector may clear a soft reference under memory pressure; a cleared
			// entry counts as a miss.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		Bitmap bitmap = SetActivity.returnBitMap(url);
		if (bitmap != null) {
			synchronized (MainTabActivity.bitmapMap) {
				MainTabActivity.bitmapMap.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
}
