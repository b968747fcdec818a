package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;
import android.view.View;

/** The view a player draws video into, and how the player is attached to it. */
public abstract class SurfaceAdapterAbstract {

    /** The surface view placed in the layout. */
    public abstract View getSurface();

    /** Gives the current surface to the player; a null player is ignored. */
    public abstract void setToPlayer(TalneMexMediaPlayer player);

    /** Drops the current surface so a new one is created (e.g. after the activity returns). */
    public void recreateSurface(Activity activity) {
        final View view = getSurface();
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /** Stops forwarding surface events. */
    public abstract void onDestroy();
}
