package com.talnemex.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A Listener class for a RecyclerView that detects when a user has scrolled to the end of the
 * RecyclerView. When the end is reached, you can use its callback to load more items.
 * <p/>
 * {@link com.talnemex.adapters.EndlessRecyclerOnScrollListener.OnReachEndListener} to get notified
 * if the end is reached and to load more items.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int mPreviousTotal = 0; // The total number of items in the dataset after the last load
    private boolean mLoading = false; // True if we are still waiting for the last set of data to load.
    private int mVisibleThreshold = 4; // The minimum amount of items to have below your current scroll position before loading more.
    int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;

    private final OnReachEndListener mPagination;

    public EndlessRecyclerOnScrollListener(OnReachEndListener pagination) {
        this.mPagination = pagination;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Without a listener, scrolling is ignored.
        if (mPagination == null) {
            return;
        }

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        mTotalItemCount = layoutManager.getItemCount();
        mVisibleItemCount = layoutManager.getChildCount();

        // With no children laid out, the first visible position counts as 0.
        mFirstVisibleItem = 0;
        if (mVisibleItemCount > 0) {
            final View firstChild = layoutManager.getChildAt(0);
            mFirstVisibleItem = layoutManager.getPosition(firstChild);
        }

        // While loading, nothing fires until the item count changes. If a load adds no items, the
        // count stays the same and the listener never fires again.
        if (mLoading) {
            if (mTotalItemCount != mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = mTotalItemCount;
            }
        } else if (mTotalItemCount - mVisibleItemCount <= (mFirstVisibleItem + mVisibleThreshold)) {
            mPagination.onEndReached(mTotalItemCount, mFirstVisibleItem, mVisibleItemCount);
            mLoading = true;
        }
    }

    public interface OnReachEndListener {

        /**
         * Called when the end is reached
         *
         * @param totalItemCount total number of items in the dataset
         * @param firstVisibleItem position of the first visible item
         * @param visibleItemCount number of visible items
         */
        void onEndReached(int totalItemCount, int firstVisibleItem, int visibleItemCount);
    }
}
