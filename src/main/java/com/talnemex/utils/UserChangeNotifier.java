package com.talnemex.utils;

import android.content.Intent;

import com.talnemex.v3.entities.utils.AuthStatus;

/**
 * Records when the signed-in account or the current profile last changed, and announces each
 * change with the local broadcast AuthStatus listens to.
 */
public class UserChangeNotifier {
    private static final UserChangeNotifier sInstance = new UserChangeNotifier();

    private volatile long mUserChangedAt;

    public static UserChangeNotifier getInstance() {
        return sInstance;
    }

    /**
     * Time in ms of the last change, 0 when none happened in this process.
     */
    public long whenUserChanged() {
        return mUserChangedAt;
    }

    public void onAccountChanged() {
        onUserChanged();
    }

    public void onUserChanged() {
        mUserChangedAt = System.currentTimeMillis();
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(AuthStatus.ACTION_USER_CHANGED));
    }
}
