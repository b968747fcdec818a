/*
 * Connects a SurfaceView to the player. init registers the callback on the view's holder before
 * building the adapter, setToPlayer passes that holder to a player, and onDestroy removes the same
 * callback again.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/** Surface adapter over a SurfaceView: the holder's events go to the given callback. */
public class SurfaceAdapter extends SurfaceAdapterAbstract {
    private final SurfaceView mView;
    private final SurfaceHolder.Callback mCallback;

    /**
     * Private, so instances come only from init and always have their callback registered.
     */
    private SurfaceAdapter(SurfaceView view, SurfaceHolder.Callback callback) {
        mView = view;
        mCallback = callback;
    }

    public static SurfaceAdapter init(SurfaceView view, SurfaceHolder.Callback callback) {
        view.getHolder().addCallback(callback);
        return new SurfaceAdapter(view, callback);
    }

    @Override
    public View getSurface() {
        return mView;
    }

    @Override
    public void setToPlayer(TalneMexMediaPlayer player) {
        if (player != null) {
            player.setDisplay(mView.getHolder());
        }
    }

    @Override
    public void onDestroy() {
        // Removes exactly the callback object that init added.
        mView.getHolder().removeCallback(mCallback);
    }
}
