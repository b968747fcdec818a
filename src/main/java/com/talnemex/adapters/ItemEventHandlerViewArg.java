package com.talnemex.adapters;

/**
 * The item event handler an adapter binds: one fixed handler for every item, or a selector that
 * fills in a shared handler per item.
 */
public class ItemEventHandlerViewArg<T> {
    /** Leaves the handler as it is, so a fixed handler serves every item. */
    @SuppressWarnings("rawtypes")
    public static final ItemEventHandlerSelector EMPTY_SELECTOR = (handler, position, item) -> { };

    final ItemEventHandlerSelector<T> selector;
    final ItemEventHandler itemHandler;

    private ItemEventHandlerViewArg(ItemEventHandlerSelector<T> selector, ItemEventHandler itemHandler) {
        this.selector = selector;
        this.itemHandler = itemHandler;
    }

    @SuppressWarnings("unchecked")
    public static <T> ItemEventHandlerViewArg<T> of(ItemEventHandler handler) {
        return new ItemEventHandlerViewArg<T>(EMPTY_SELECTOR, handler);
    }

    public static <T> ItemEventHandlerViewArg<T> of(ItemEventHandlerSelector<T> selector) {
        return new ItemEventHandlerViewArg<T>(selector, new ItemEventHandler());
    }
}
