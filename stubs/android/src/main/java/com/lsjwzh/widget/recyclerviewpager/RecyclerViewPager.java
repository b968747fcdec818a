// Stand-in for com.lsjwzh:recyclerviewpager (the served 1.0.8 is built on the old support RecyclerView;
// the app uses androidx): RecyclerViewPager.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages: when scrolling stops, the item nearest the middle of the (padded)
 * view is scrolled to the middle and becomes the current page, and the page listeners are told.
 */
public class RecyclerViewPager extends RecyclerView {
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.remove(listener);
    }

    public void clearOnPageChangedListeners() {
        pageListeners.clear();
    }

    /** The adapter position of the current page. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Sets the current page without telling the listeners. */
    protected void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** Scrolls until the item at position sits in the middle; the page changes when it settles. */
    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        int middle = horizontal ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        View nearest = null;
        int nearestOffset = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset = (horizontal ? child.getLeft() + child.getRight() : child.getTop() + child.getBottom()) / 2 - middle;
            if (Math.abs(offset) < Math.abs(nearestOffset)) {
                nearest = child;
                nearestOffset = offset;
            }
        }
        if (nearest == null) {
            return;
        }
        if (Math.abs(nearestOffset) > 1) {
            // Settles on the page first; this runs again when that scroll stops.
            smoothScrollBy(horizontal ? nearestOffset : 0, horizontal ? 0 : nearestOffset);
            return;
        }
        int page = getChildAdapterPosition(nearest);
        if (page != NO_POSITION && page != currentPosition) {
            int old = currentPosition;
            currentPosition = page;
            for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
                listener.OnPageChanged(old, page);
            }
        }
    }
}
