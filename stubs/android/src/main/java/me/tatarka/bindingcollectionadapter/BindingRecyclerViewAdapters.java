// Stand-in for me.tatarka:bindingcollectionadapter-recyclerview 1.x (not served by any registry): BindingRecyclerViewAdapters.
package me.tatarka.bindingcollectionadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;

public class BindingRecyclerViewAdapters {
    /**
     * Gives the RecyclerView a binding adapter for the items. The adapter already set is kept and
     * given the new items when it was made for the same ItemViewArg; otherwise the factory (or a
     * plain BindingRecyclerViewAdapter when null) makes a new one.
     */
    @SuppressWarnings("unchecked")
    public static <T> void setAdapter(RecyclerView recyclerView, ItemViewArg<T> arg, List<T> items,
                                      BindingRecyclerViewAdapterFactory factory,
                                      BindingRecyclerViewAdapter.ItemIds<? super T> itemIds) {
        if (arg == null) {
            throw new IllegalArgumentException("itemView must not be null");
        }
        RecyclerView.Adapter<?> current = recyclerView.getAdapter();
        if (current instanceof BindingRecyclerViewAdapter && ((BindingRecyclerViewAdapter<?>) current).getItemViewArg() == arg) {
            ((BindingRecyclerViewAdapter<T>) current).setItems(items);
            return;
        }
        BindingRecyclerViewAdapter<T> adapter = factory == null ? new BindingRecyclerViewAdapter<>(arg) : factory.create(recyclerView, arg);
        if (itemIds != null) {
            adapter.setItemIds(itemIds);
        }
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }
}
