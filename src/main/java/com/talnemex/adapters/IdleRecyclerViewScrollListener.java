package com.talnemex.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells its handler which items are on screen each time the list stops scrolling. Two listeners
 * with the same handler are equal, so binding the handler again replaces the old listener.
 */
public class IdleRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public interface IdleHandler {
        void onIdle(int firstVisiblePosition, int lastVisiblePosition);
    }

    private final IdleHandler mIdleHandler;
    private final RecyclerView mRecyclerView;

    public IdleRecyclerViewScrollListener(IdleHandler idleHandler, RecyclerView recyclerView) {
        mIdleHandler = idleHandler;
        mRecyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mIdleHandler.onIdle(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IdleRecyclerViewScrollListener && ((IdleRecyclerViewScrollListener) other).mIdleHandler.equals(mIdleHandler);
    }

    @Override
    public int hashCode() {
        return mIdleHandler.hashCode();
    }
}
