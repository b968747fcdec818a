/*
 * The base of every dev-menu row: a fixed title string resource plus a type code that the menu
 * adapter uses to pick the row's layout and holder.
 */
package com.talnemex.tools.dev.menu;

import androidx.annotation.StringRes;

public abstract class DevOption {
    public static final int TYPE_ACTION = 0,
        TYPE_TEXT = 1,
        TYPE_EDITABLE_TEXT = 2,
        TYPE_EDITABLE_BOOLEAN = 3;

    @StringRes
    private final int mTitleRes;

    public DevOption(int titleRes) {
        mTitleRes = titleRes;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public abstract int getType();
}
