/*
 * Glide transformation that fills a canvas of the requested size with a fixed grey resolved from
 * resources, then draws the source bitmap centred at its own size. The factory builds the instance
 * used for channel logos.
 */
package com.talnemex.leanback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talnemex.leanback.R;

public class BackgroundTransformation extends BitmapTransformation
{

	private int mColor;

	private BackgroundTransformation(Context context, @ColorRes int colorRes)
	{
		super(context);
		mColor = ContextCompat.getColor(context, colorRes);
	}

	public static BackgroundTransformation getChannelLogoTransformation(Context context)
	{
		return new BackgroundTransformation(context, R.color.ui_kit_grey_6);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
	{
		final int toTransformWidth = toTransform.getWidth();
		final int toTransformHeight = toTransform.getHeight();
		// A bitmap without a known config falls back to ARGB_8888, so the pool and createBitmap
		// always get a valid config.
		final Bitmap.Config config = toTransform.getConfig() != null
			? toTransform.getConfig()
			: Bitmap.Config.ARGB_8888;

		Bitmap result = pool.get(outWidth, outHeight, config);
		if (result == null){
			result = Bitmap.createBitmap(outWidth, outHeight, config);
		}
		final Canvas canvas = new Canvas(result);

		canvas.drawColor(mColor);
		// Each offset is the integer half of the size difference; for example, a 60-wide image in
		// a 100-wide output starts at x=20. A larger image gets a negative offset and is cropped
		// on both sides.
		canvas.drawBitmap(toTransform, (outWidth - toTransformWidth) / 2, (outHeight - toTransformHeight) / 2, null);
		return result;
	}

	@Override
	public String getId()
	{
		return "ColorFilterTransformation(color=" + mColor + ")";
	}

}
