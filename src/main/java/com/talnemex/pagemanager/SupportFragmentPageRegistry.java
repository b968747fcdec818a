/*
 * Same registry for androidx fragments: one eagerly created shared instance, whose setArguments
 * gives createFragment's bundle to the androidx Fragment.
 */
package com.talnemex.pagemanager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SupportFragmentPageRegistry extends FragmentPageRegistryBase<Fragment> {
    private static final SupportFragmentPageRegistry sInstance = new SupportFragmentPageRegistry();

    public static SupportFragmentPageRegistry getInstance() {
        return sInstance;
    }

    @Override
    protected void setArguments(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
    }
}
