/*
 * Pairs an item of any type with an optional transition Bundle, so a caller can open the item's
 * screen and read both values through getters. WithTransitionView lets an item supply the View it
 * would animate, and SHARED_ELEMENT_NAME is a fixed name for that shared element.
 */
package com.talnemex.v3.items;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TransitionItemWrapper<T> {
    public static final String SHARED_ELEMENT_NAME = "shared_element";

    @Nullable
    private final Bundle mTransitionBundle;
    @NonNull
    private final T mItem;

    /**
     * Only the item is stored; the activity and view arguments are not kept by the wrapper.
     */
    public TransitionItemWrapper(@NonNull final T item,
                                 @Nullable Activity activity,
                                 @Nullable View transitionView) {
        mItem = item;
        mTransitionBundle = null;
    }

    @Nullable
    public Bundle getTransitionBundle() {
        return mTransitionBundle;
    }

    @NonNull
    public T getItem() {
        return mItem;
    }

    public interface WithTransitionView {
        View getTransitionView();
    }
}
