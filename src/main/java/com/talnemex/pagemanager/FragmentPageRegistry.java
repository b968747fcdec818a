/*
 * Shared registry instance for framework fragments: the base class's createFragment builds each
 * fragment and hands the bundle through setArguments here.
 */
package com.talnemex.pagemanager;

import android.app.Fragment;
import android.os.Bundle;

/**
 * The registry for framework (android.app) fragments.
 */
public class FragmentPageRegistry extends FragmentPageRegistryBase<Fragment> {
    private static final FragmentPageRegistry sInstance = new FragmentPageRegistry();

    public static FragmentPageRegistry getInstance() {
        return sInstance;
    }

    @Override
    protected void setArguments(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
    }
}
