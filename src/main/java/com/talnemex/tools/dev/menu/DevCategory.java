/*
 * A mutable, chainable holder for one dev-menu section: a title resource, a sort order, and the
 * options added to it, kept in insertion order.
 */
package com.talnemex.tools.dev.menu;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DevCategory {
    @StringRes
    private int mTitleRes;
    /**
     * A category that is never given an order keeps the largest int, so it sorts after every
     * category that was given one.
     */
    private int mOrder = Integer.MAX_VALUE;
    private final ArrayList<DevOption> mOptions = new ArrayList<>();

    public DevCategory setTitleRes(int titleRes) {
        mTitleRes = titleRes;
        return this;
    }

    public DevCategory setOrder(int order) {
        mOrder = order;
        return this;
    }

    public int getOrder() {
        return mOrder;
    }

    public DevCategory addOption(DevOption option) {
        mOptions.add(option);
        return this;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public Collection<DevOption> getOptions() {
        return Collections.unmodifiableCollection(mOptions);
    }
}
