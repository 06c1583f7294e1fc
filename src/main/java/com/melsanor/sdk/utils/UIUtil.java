/*
 * Loads an image from the app's assets and returns a nine-patch or a plain bitmap drawable,
 * depending on what the decoded data carries.
 */
package com.melsanor.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

public class UIUtil {
	/**
	 * 从assets读取图片，带点九信息时为NinePatchDrawable；失败返回null
	 */
	public static Drawable getDrawableFromAssets(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			byte[] chunk = bitmap.getNinePatchChunk();
			// A plain bitmap has no chunk, so the null test comes first; only a chunk that passes
			// the validity check is given to NinePatchDrawable.
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				// The empty Rect gives the nine-patch zero padding.
				return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			// Reached when the asset cannot be opened, or when BitmapFactory cannot decode it and
			// returns null, so that getNinePatchChunk throws.
			return null;
		}
	}
}
