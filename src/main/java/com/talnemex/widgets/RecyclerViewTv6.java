/*
 * Saves the layout manager's state inside its own SavedState and restores it later, or keeps it
 * pending when no adapter or no layout manager is present, until setLayoutManager receives a
 * manager. Below API 24 the base RecyclerView restore is given an empty state as well, so only the
 * layout state wrapped here survives. SavedState always reads the layout state with
 * ParcelUtil.mBundleClassLoader, and from API 24 also passes that loader to the base state.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.libcommonutils.parcel.ParcelUtil;

public class RecyclerViewTv6 extends RecyclerView {

    public RecyclerViewTv6(Context context) {
        super(context);
    }

    public RecyclerViewTv6(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTv6(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Layout state waiting for a non-null layout manager; setLayoutManager applies it and clears
     * it.
     */
    private Parcelable mPendingLayoutState;

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable layoutState;

        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            // Captured before the base state; it is null when no layout manager is set, and
            // SavedState carries the null through.
            layoutState = layoutManager.onSaveInstanceState();
        } else {
            layoutState = null;
        }

        Parcelable superState = super.onSaveInstanceState();

        // Before API 24 the super state is replaced with an empty one,
        // the layout state is parcelled with our own class loader.
        superState = isBadParcelableFixed() ? superState : BaseSavedState.EMPTY_STATE;

        return new SavedState(superState, layoutState);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable uncastState) {
        // Assumes the state came from this class's onSaveInstanceState; any other type makes the
        // cast throw ClassCastException.
        SavedState savedState = (SavedState) uncastState;

        if (getAdapter() == null) {
            // Without an adapter the layout state is kept until a layout manager is set.
            mPendingLayoutState = savedState.mLayoutState;
        } else if (getLayoutManager() != null) {
            getLayoutManager().onRestoreInstanceState(savedState.mLayoutState);
        } else {
            // With an adapter but no layout manager, the state is kept pending as well.
            mPendingLayoutState = savedState.mLayoutState;
        }

        // Mirrors the save step, so below API 24 the base class receives only the empty state.
        uncastState = isBadParcelableFixed() ? savedState.getSuperState() : BaseSavedState.EMPTY_STATE;
        super.onRestoreInstanceState(uncastState);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // The base call comes first, so getLayoutManager below returns the new manager.
        super.setLayoutManager(layout);

        // If we have pending layout state - we just need to restore it.
        if (mPendingLayoutState != null && layout != null) {
            getLayoutManager().onRestoreInstanceState(mPendingLayoutState);
            mPendingLayoutState = null; // reset
        }
    }

    private static boolean isBadParcelableFixed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }


    public static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                // The loader-taking constructor exists only from API 24, hence the version check.
                if (isBadParcelableFixed()) {
                    return new SavedState(in, ParcelUtil.mBundleClassLoader);
                }
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final Parcelable mLayoutState;

        public SavedState(Parcelable superState, Parcelable layoutState) {
            super(superState);
            mLayoutState = layoutState;
        }

        @RequiresApi(Build.VERSION_CODES.N)
        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            mLayoutState = in.readParcelable(ParcelUtil.mBundleClassLoader);
        }

        public SavedState(Parcel in) {
            super(in);
            mLayoutState = in.readParcelable(ParcelUtil.mBundleClassLoader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The layout state is written after the base state, the same order in which both
            // constructors read it back.
            dest.writeParcelable(mLayoutState, flags);
        }
    }
}
