/*
 * RecyclerView adapter factory used by AdapterUtils. Every adapter it creates is an
 * EventBindRecyclerViewAdapter, so the cast in setAdapter holds.
 */
package com.talnemex.adapters;

import androidx.recyclerview.widget.RecyclerView;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;
import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;

public class EventBindRecyclerViewAdapterFactory implements BindingRecyclerViewAdapterFactory {
    @Override
    public <T> BindingRecyclerViewAdapter<T> create(RecyclerView recyclerView, ItemViewArg<T> itemView) {
        return new EventBindRecyclerViewAdapter<>(itemView);
    }
}
