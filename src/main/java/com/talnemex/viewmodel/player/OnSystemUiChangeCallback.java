/*
 * Connects system-UI visibility changes to the player controls, hiding them or showing the
 * playback controls only while related content is not visible. It also reports the screen-lock
 * state from the controller.
 */
package com.talnemex.viewmodel.player;

import com.talnemex.utils.DefaultSystemUiVisibilityChangeHandler;

final class OnSystemUiChangeCallback implements DefaultSystemUiVisibilityChangeHandler.OnSystemUiChangeCallbacks {

    private final PlayerController mPlayerController;

    OnSystemUiChangeCallback(PlayerController playerController) {
        mPlayerController = playerController;
    }

    @Override
    public void hideControls() {
        if (!mPlayerController.getControls().isRelatedContentVisible()) {
            mPlayerController.getControls().hide();
        }
    }

    @Override
    public void showControls() {
        // Shows the playback controls specifically, which matches what onPlayerStarted shows.
        if (!mPlayerController.getControls().isRelatedContentVisible()) {
            mPlayerController.getControls().showPlayback();
        }
    }

    @Override
    public boolean isLocked() {
        return mPlayerController.getScreenLocker().isLocked();
    }
}
