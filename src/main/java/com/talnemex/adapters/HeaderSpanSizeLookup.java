package com.talnemex.adapters;

import android.util.SparseArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

/**
 * RecyclerView span size look up that processes header items by the whole grid line.
 * Header item is detected by type.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Shared set of header types, not copied.
     */
    private final Set<Integer> mHeaderTypes;
    private final RecyclerView mRecyclerView;
    private final GridLayoutManager mLayoutManager;
    private final SparseArray<Integer> mCustomSpans = new SparseArray<>();

    public HeaderSpanSizeLookup(Set<Integer> headerTypes, RecyclerView recyclerView, GridLayoutManager layoutManager) {
        mHeaderTypes = headerTypes;
        this.mRecyclerView = recyclerView;
        this.mLayoutManager = layoutManager;
        // GridLayoutManager reuses cached span indexes, so if item types change, the cache must be
        // invalidated for new spans to take effect.
        setSpanIndexCacheEnabled(true);
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with 3 spans, a header type takes all 3, and any other type takes the span
        // stored for its type in mCustomSpans, or 1 when none is stored.
        return isHeader(position) ?
                mLayoutManager.getSpanCount() :
                mCustomSpans.get(getItemTypeId(position), 1);
    }

    private boolean isHeader(int position) {
        return mHeaderTypes.contains(getItemTypeId(position));
    }

    private int getItemTypeId(int position) {
        // The RecyclerView must already have an adapter; the view type is read from it on every
        // call.
        return mRecyclerView
                .getAdapter()
                .getItemViewType(position);
    }
}
