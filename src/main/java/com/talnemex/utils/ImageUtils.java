/*
 * Builds Glide requests for IImageBase models whose URL depends on the target size. A custom URL
 * loader asks the model for an image URL at the view's width and height times a scale factor. The
 * shorter overloads default to CENTER_CROP and a factor of 1.
 */
package com.talnemex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.talnemex.widgets.IImageBase;

public class ImageUtils {

    public static DrawableTypeRequest<IImageBase> loadImage(Context context, IImageBase src) {
        return loadImage(context, src, ImageView.ScaleType.CENTER_CROP, 1);
    }
    
    public static DrawableTypeRequest<IImageBase> loadImage(Context context, IImageBase src, ImageView.ScaleType scaleType) {
        return loadImage(context, src, scaleType, 1);
    }

    public static DrawableTypeRequest<IImageBase> loadImage(final Context context, IImageBase src, final ImageView.ScaleType scaleType, final float scaleFactor) {
        return Glide.with(context).using(new BaseGlideUrlLoader<IImageBase>(context) {
            @Override
            protected String getUrl(IImageBase model, int width, int height) {
                // The cast truncates, so a width of 301 with factor 0.5 requests 150.
                return model.getImageUrl((int)(width * scaleFactor), (int)(height * scaleFactor) , scaleType);
            }
        }).load(src);
    }
}
