/*
 * Declares what an image view that loads images must support: setting an image entity, setting
 * visibility, and registering load and load-failure listeners.
 */
package com.talnemex.widgets;

public interface AutoRefreshableImageView {
    void setImageEntity(IImageBase imageEntity);

    void setVisibility(int visibility);

    void setImageLoadingFailedListener(BaseImageView.ImageLoadingFailedListener imageLoadingFailedListener);

    void setImageLoadingListener(BaseImageView.ImageLoadingListener imageLoadingListener);
}
