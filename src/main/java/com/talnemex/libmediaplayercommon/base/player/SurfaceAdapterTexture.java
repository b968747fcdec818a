/*
 * Connects a TextureView to the player by turning its texture events into SurfaceHolder.Callback
 * calls with a null holder. The adapter creates a Surface from the texture when the texture
 * becomes available. It releases that Surface when the texture is destroyed or the adapter is torn
 * down. setToPlayer can pass the Surface on only while it exists.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

/**
 * Surface adapter over a TextureView. The texture's events are passed to the callback as
 * SurfaceHolder events without a holder.
 */
public class SurfaceAdapterTexture extends SurfaceAdapterAbstract implements TextureView.SurfaceTextureListener {
    private final TextureView mView;
    private SurfaceHolder.Callback mCallback;
    private Surface mSurface;

    private SurfaceAdapterTexture(TextureView view, SurfaceHolder.Callback callback) {
        mView = view;
        mCallback = callback;
    }

    /**
     * The adapter registers itself as the view's listener, so texture events go to it from this
     * point on.
     */
    public static SurfaceAdapterTexture init(TextureView view, SurfaceHolder.Callback callback) {
        final SurfaceAdapterTexture adapter = new SurfaceAdapterTexture(view, callback);
        view.setSurfaceTextureListener(adapter);
        return adapter;
    }

    @Override
    public View getSurface() {
        return mView;
    }

    @Override
    public void setToPlayer(TalneMexMediaPlayer player) {
        // Before the texture is available, or after it is destroyed, mSurface is null and this
        // call does nothing.
        if (player != null && mSurface != null) {
            player.setSurface(mSurface);
        }
    }

    @Override
    public void onDestroy() {
        // The callback is cleared first, so texture events that arrive during teardown no longer
        // reach it.
        mCallback = null;
        mView.setSurfaceTextureListener(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mCallback != null) {
            // The holder argument is null and the format is 0, so the callback must not rely on
            // either. A created event is followed at once by a changed event that carries the
            // texture's size.
            mCallback.surfaceCreated(null);
            mCallback.surfaceChanged(null, 0, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (mCallback != null) {
            mCallback.surfaceChanged(null, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mCallback != null) {
            mCallback.surfaceDestroyed(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, after the Surface
        // built on it has been released above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
