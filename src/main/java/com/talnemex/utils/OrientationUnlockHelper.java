/*
 * Temporarily forces a screen orientation and releases it once the physical device reaches that
 * orientation. The constructor works out whether the display's natural orientation is landscape by
 * comparing the current rotation with the configuration. lockLandscape or lockPortrait records the
 * target and enables a sensor listener that is created lazily and reused. When the sensor angle
 * comes within 10 degrees of the target axis, the listener disables itself and the callback's
 * unlock runs. disable stops the listener and calls unlock.
 */
package com.talnemex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.FROYO)
public class OrientationUnlockHelper {
    private static final int MIN_ANGLE_DIFF_TO_UNLOCK = 10;
    private final Activity mActivity;
    private final OrientationUnlockCallback mCallback;
    private boolean mIsLandscapeDevice;
    private boolean mLocked;
    private OrientationListener mOrientationListener;
    private boolean mLockedForLandscape;

    public OrientationUnlockHelper(Activity activity, OrientationUnlockCallback callback) {
        mActivity = activity;
        mCallback = callback;

        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = mActivity.getResources().getConfiguration();
        int rotation = wm.getDefaultDisplay().getRotation();
        boolean isDevicePortrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // The device counts as natural-landscape when a rotation of 0 or 180 does not match a
        // portrait configuration. For example, rotation 0 with a landscape configuration gives
        // true.
        mIsLandscapeDevice = isDevicePortrait != (config.orientation == Configuration.ORIENTATION_PORTRAIT );
    }

    public void lockLandscape(){
        lock(true);
    }

    public void lockPortrait(){
        lock(false);
    }

    private void lock(boolean forLandscape){
        mLocked = true;
        mLockedForLandscape = forLandscape;
        if(mOrientationListener==null){
            mOrientationListener = new OrientationListener(mActivity);
        }
        // Calling lock again only updates the target and re-enables the same listener.
        mOrientationListener.enable();
    }

    public void disable(){
        // The listener's own disable also calls unlock, so the callback is reached again after
        // this call.
        unlock();
        if(mOrientationListener!=null) {
            mOrientationListener.disable();
        }
    }

    private void unlock(){
        mLocked = false;
        mCallback.unlock();
    }

    public boolean isLocked(){
        return mLocked;
    }

    private final class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if(orientation==-1){
                return;//Orientation is unknown, e.g. the device lies flat
            }
            // A 90-degree shift applies when the natural orientation differs from the target. The
            // angle is then folded into 0 to 180, where 0 and 180 mean the target axis. For
            // example, a natural-portrait phone locked for landscape and held at sensor 270 gives
            // 360, folded to 180, and 180 minus 180 is 0, so the lock is released.
            if(mIsLandscapeDevice!=mLockedForLandscape){
                orientation+=90;
            }
            while(orientation>180){
                orientation-= 180;
            }
            while(orientation<0){
                orientation+=180;
            }
            // Angles from 10 through 170 are more than 10 degrees from the target axis, so the
            // lock stays.
            if(orientation>=MIN_ANGLE_DIFF_TO_UNLOCK && 180-orientation>=MIN_ANGLE_DIFF_TO_UNLOCK){
                return;
            }

            disable();
        }

        @Override
        public void disable() {
            super.disable();
            unlock();
        }
    }

    //region Interfaces
    public interface OrientationUnlockCallback{
        void unlock();
    }
    //endregion
}
