// Stand-in for me.tatarka:bindingcollectionadapter-recyclerview 1.x (not served by any registry).
package me.tatarka.bindingcollectionadapter.factories;

import androidx.recyclerview.widget.RecyclerView;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/** Creates the adapter BindingRecyclerViewAdapters sets on a RecyclerView. */
public interface BindingRecyclerViewAdapterFactory {
    <T> BindingRecyclerViewAdapter<T> create(RecyclerView recyclerView, ItemViewArg<T> itemView);
}
