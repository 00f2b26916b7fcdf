/*
 * Background task that fetches a picture through AsyncBitmapLoader's shared cache, resizes and
 * optionally rounds it off the UI thread, then applies it in onPostExecute on the UI thread.
 */
package com.fentavo.jiemi.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

/**
 * execute(RelativeLayout, url, type, widthPixels): downloads the picture off the UI thread,
 * scales it to widthPixels wide (keeping its proportions) and sets it as the layout's
 * background; type "1" rounds it as the other shop pictures in that row layout are. A failed
 * download leaves the background as it is.
 */
public class AsyncBackgroundLoader extends AsyncTask<Object, Void, Bitmap> {

	private RelativeLayout layout;

	@Override
	protected Bitmap doInBackground(Object... params) {
		// The layout is kept in a field because onPostExecute receives only the bitmap.
		layout = (RelativeLayout) params[0];
		Bitmap bitmap = AsyncBitmapLoader.loadBitmap((String) params[1]);
		int width = (Integer) params[3];
		if (bitmap == null) {
			return null;
		}
		// A width of 0 or less keeps the downloaded size.
		if (width > 0 && bitmap.getWidth() > 0) {
			// The height keeps the proportions using integer division, with a minimum of 1: a
			// 400x300 picture at width 720 becomes 720x540.
			int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		if ("1".equals(params[2])) {
			bitmap = ExampleUtil.GetRoundedCornerBitmap(bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && layout != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(layout.getResources(),
					bitmap));
		}
	}
}
