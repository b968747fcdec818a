/*
 * Binding adapters that pass the callback, videoWidth/videoHeight, fullscreen and scaleType layout
 * attributes straight to the matching PlayerHolder setters.
 */
package com.talnemex.utils.binding;

import androidx.databinding.BindingAdapter;

import com.talnemex.widgets.PlayerHolder;

public class PlayerHolderBinding {

    @BindingAdapter("callback")
    public static void setSurfaceCallback(PlayerHolder surface, PlayerHolder.PlayerCallback callback) {
        surface.setCallback(callback);
    }

    /**
     * Both attributes are listed in one annotation, so data binding applies this adapter only when
     * the element sets both of them.
     */
    @BindingAdapter({"videoWidth", "videoHeight"})
    public static void setVideoSize(PlayerHolder playerHolder, int videoWidth, int videoHeight) {
        playerHolder.setVideoSize(videoWidth, videoHeight);
    }

    @BindingAdapter("fullscreen")
    public static void setFullscreen(PlayerHolder playerHolder, boolean fullscreen) {
        playerHolder.setFullscreen(fullscreen);
    }

    @BindingAdapter("scaleType")
    public static void setScaleType(PlayerHolder playerHolder, int scaleType) {
        playerHolder.setScaleType(scaleType);
    }
}
