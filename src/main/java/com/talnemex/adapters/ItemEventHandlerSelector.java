package com.talnemex.adapters;

/**
 * Picks the event handler for one item: fills in handler (its variable and value) for the item at
 * position.
 */
public interface ItemEventHandlerSelector<T> {
    void select(ItemEventHandler handler, int position, T item);
}
