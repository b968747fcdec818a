/*
 * Adds an advertisement value, 4, above the base states 0 to 3, for the controller's merged state.
 */
package com.talnemex.viewmodel.player;

import androidx.databinding.Bindable;

public class PlayerControllerState extends PlayerState {
    private static final int STATE_ADVERTISEMENT = 4;

    @Bindable
    public boolean isAdvertisement() {
        return mState == STATE_ADVERTISEMENT;
    }

    public void setAdvertisement() {
        setState(STATE_ADVERTISEMENT);
    }
}
