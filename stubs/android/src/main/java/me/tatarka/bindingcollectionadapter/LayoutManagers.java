// Stand-in for me.tatarka:bindingcollectionadapter-recyclerview 1.x (not served by any registry): LayoutManagers.
package me.tatarka.bindingcollectionadapter;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the app's layout manager factories, which a "layoutManager" binding attribute applies. */
public class LayoutManagers {
    protected LayoutManagers() {
    }

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView recyclerView);
    }
}
