/*
 * Bitmap helpers: scaling to an exact size, and saving a bitmap as a PNG file in a folder.
 */
package com.fentavo.jiemi.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	/**
	 * Returns a new bitmap scaled to w by h; the original is left as it is.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// The proportions are not kept: 400x300 zoomed to 100x100 is squashed, and filtering
		// smooths the result.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Writes the bitmap as dirPath/fileName.png, creating the folder if needed. Errors are only
	 * printed.
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath,
			String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName + ".png"));
			// PNG is lossless, so the quality value 100 is ignored; an existing file of that name
			// is overwritten.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
