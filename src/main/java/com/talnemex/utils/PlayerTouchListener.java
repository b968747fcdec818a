/*
 * Turns touches on the player view into player commands. onTouch records the view size and then
 * hands events to a GestureDetector that calls back into this listener. Taps toggle the controls,
 * horizontal flings switch content or the related-content panel, and vertical scrolls in
 * fullscreen change brightness or volume. Taps and flings are ignored unless the advertisement
 * controller is idle.
 */
package com.talnemex.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talnemex.app.TvApplication;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.viewmodel.player.PlayerController;

public class PlayerTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final int PROPERTY_SCROLL_MULTIPLIER = 2;
    private static final int SWIPE_DISTANCE_MULTIPLIER = 10; // Width of view divided by this number
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final PlayerController mPlayerController;
    private final GestureDetector mGestureDetector;
    private int mWidth;
    private int mHeight;

    public PlayerTouchListener(PlayerController playerController, Context context) {
        mPlayerController = playerController;
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The size is captured on every touch, so the fling and scroll thresholds follow the
        // view's current dimensions.
        mWidth = v.getWidth();
        mHeight = v.getHeight();
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets the detector keep tracking the gesture, so taps, flings and
        // scrolls are reported.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mPlayerController.getAdvertisementController().isIdle()) {
            mPlayerController.getControls().toggleControlsVisibility();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!mPlayerController.getAdvertisementController().isIdle()) {
            return false;
        }

        final float distanceY = e2.getY() - e1.getY();
        final float distanceX = e2.getX() - e1.getX();
        // A fling counts as horizontal only when it moves more sideways than vertically and by
        // more than a tenth of the width. For example, a width of 1080 gives 108 px, using integer
        // division.
        if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > mWidth / SWIPE_DISTANCE_MULTIPLIER) {
            if (velocityX > SWIPE_MIN_VELOCITY) {
                handleHorizontalFling(true);
            } else if (velocityX < -SWIPE_MIN_VELOCITY) {
                handleHorizontalFling(false);
            }
            // Once the distance test passes, the fling is consumed even when its speed is within
            // 100 px/s either way and no action runs.
            return true;
        }

        return false;
    }

    private void handleHorizontalFling(boolean isStartToEndFling) {
        final boolean isRTL = ApplicationInfoHelper.isRTL(TvApplication.getInstance());
        // Positive velocityX means left to right, which counts as start-to-end in LTR layouts; in
        // RTL, a right-to-left fling counts as start-to-end.
        if (isRTL && !isStartToEndFling || !isRTL && isStartToEndFling) {
            handleStartToEndFling();
        } else {
            handleEndToStartFling();
        }
    }

    private void handleStartToEndFling() {
        // When unlock on the screen locker returns true, the fling only releases the lock.
        if (mPlayerController.getScreenLocker().unlock()) {
            return;
        }

        // In fullscreen, with related content available but hidden, the fling opens the related
        // panel; otherwise it goes to the previous content.
        if (mPlayerController.getControls().isFullscreen() &&
                !mPlayerController.getControls().isRelatedContentVisible() &&
                mPlayerController.getContent().relatedContentAvailable.get()) {
            mPlayerController.getControls().toggleRelatedVisibility();
        } else {
            mPlayerController.getContent().switchToPreviousContent();
        }
    }

    private void handleEndToStartFling() {
        // A locked screen ignores this direction entirely.
        if (mPlayerController.getScreenLocker().isLocked()) {
            return;
        }

        if (mPlayerController.getControls().isFullscreen() &&
                mPlayerController.getControls().isRelatedContentVisible()) {
            mPlayerController.getControls().toggleRelatedVisibility();
        } else {
            mPlayerController.getContent().switchToNextContent();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mPlayerController.getControls().isFullscreen()) {
            return false;
        }

        // Only mostly vertical drags are handled. The left half of the view changes brightness and
        // the right half changes volume.
        if (Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY() - e2.getY())) {
            if (e1.getX() < mWidth / 2) {
                // distanceY is the previous Y minus the current Y, so dragging up gives a positive
                // delta. For example, a 50 px upward step on a 1000 px view gives 50 / 1000 × 2 =
                // 0.1.
                mPlayerController.getBrightnessModel().changeBrightness(distanceY / mHeight * PROPERTY_SCROLL_MULTIPLIER);
            } else {
                mPlayerController.getVolumeModel().changeVolume(distanceY / mHeight * PROPERTY_SCROLL_MULTIPLIER);
            }
            return true;
        } else {
            return false;
        }
    }
}
