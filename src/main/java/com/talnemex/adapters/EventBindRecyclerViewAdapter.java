/*
 * At each bind, super first binds the item. Then the one shared mEventHandler is passed to the
 * selector with the position and item, and whatever variable and handler it then holds are set on
 * the row binding when the variable is non-zero.
 */
package com.talnemex.adapters;

import androidx.databinding.ViewDataBinding;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/**
 * Binds an item event handler to each item binding in addition to the item itself.
 */
public class EventBindRecyclerViewAdapter<T> extends BindingRecyclerViewAdapter<T> {
    private ItemEventHandlerSelector<T> mEventHandlerSelector = ItemEventHandlerViewArg.EMPTY_SELECTOR;
    private ItemEventHandler mEventHandler = new ItemEventHandler();

    public EventBindRecyclerViewAdapter(ItemViewArg<T> itemView) {
        super(itemView);
    }

    public void setEventHandlerSelector(ItemEventHandlerViewArg<T> handler) {
        mEventHandlerSelector = handler.selector;
        this.mEventHandler = handler.itemHandler;
        // Visible rows are bound again so they pick up the new selector and handler.
        notifyDataSetChanged();
    }

    @Override
    public void onBindBinding(ViewDataBinding binding, int bindingVariable, int layoutRes, int position, T item) {
        super.onBindBinding(binding, bindingVariable, layoutRes, position, item);
        mEventHandlerSelector.select(mEventHandler, position, item);
        // Variable id 0 means no handler should be bound for this item.
        if (mEventHandler.mBindingVariable != 0) {
            binding.setVariable(mEventHandler.mBindingVariable, mEventHandler.mHandler);
        }
    }
}
