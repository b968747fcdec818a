/*
 * Builds RecyclerView layout managers on demand: each static method returns a LayoutManagerFactory
 * whose create method builds a fresh manager from the RecyclerView it is given, using that view's
 * Context. The two grid variants set a span-size lookup so some rows take the full width, and the
 * two linear variants use the org.solovyev LinearLayoutManager rather than the androidx one.
 */
package com.talnemex.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Useful {@link RecyclerView.LayoutManager}s
 */
public class LayoutManagers extends me.tatarka.bindingcollectionadapter.LayoutManagers {

    /**
     * Item 0 spans the whole row and every other item takes one span; with spanCount 3, item 0
     * fills the first row and items 1 to 3 share the second.
     */
    public static LayoutManagerFactory bannersGrid(final int spanCount) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
                final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? spanCount : 1;
                    }
                });
                return layoutManager;
            }
        };
    }

    /**
     * Hands the span decision to HeaderSpanSizeLookup, together with the set of header layout ids,
     * the RecyclerView and the manager itself.
     */
    public static LayoutManagerFactory headerGrid(final int spanCount, final int... headerLayouts) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
                final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
                // A set drops repeated ids, so passing the same layout twice counts once; with no
                // ids passed the set is empty.
                HashSet<Integer> layoutIds = new HashSet<>();
                for (int id : headerLayouts)
                    layoutIds.add(id);
                layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(layoutIds, recyclerView, layoutManager));
                return layoutManager;
            }
        };
    }

    /**
     * Orientation and reverse order go straight to the manager's constructor.
     */
    public static LayoutManagerFactory linearWrapContent(final int orientation, final boolean reverseLayout) {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
                return new LinearLayoutManager(recyclerView.getContext(), orientation, reverseLayout);
            }
        };
    }

    /**
     * Uses the single-argument constructor, so the manager's own default orientation and order
     * apply.
     */
    public static LayoutManagerFactory linearWrapContent() {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
                return new LinearLayoutManager(recyclerView.getContext());
            }
        };
    }

}
