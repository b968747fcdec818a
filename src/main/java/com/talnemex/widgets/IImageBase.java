package com.talnemex.widgets;

import android.widget.ImageView;

/**
 * An image the server can deliver at any size.
 */
public interface IImageBase {
    /** The original image. */
    String getImageUrl();

    String getImageUrl(int width, int height);

    String getImageUrl(int width, int height, ImageView.ScaleType scaleType);

    /** Seconds after which the image should be loaded again (a live preview); 0 for never. */
    int getRefreshRate();
}
