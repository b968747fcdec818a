// Stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry): ItemViewArg.
package me.tatarka.bindingcollectionadapter;

/** Either one fixed ItemView for every item or a selector that picks one per item. */
public final class ItemViewArg<T> {
    private final ItemView itemView;
    private final ItemViewSelector<T> selector;

    private ItemViewArg(ItemView itemView, ItemViewSelector<T> selector) {
        this.itemView = itemView;
        this.selector = selector;
    }

    public static <T> ItemViewArg<T> of(ItemView itemView) {
        return new ItemViewArg<>(itemView, null);
    }

    public static <T> ItemViewArg<T> of(ItemViewSelector<T> selector) {
        return new ItemViewArg<>(null, selector);
    }

    /** Fills target with the layout and variable of the item; both are 0 when a selector picks none. */
    public void select(ItemView target, int position, T item) {
        if (selector == null) {
            target.set(itemView.bindingVariable(), itemView.layoutRes());
        } else {
            target.set(0, 0);
            selector.select(target, position, item);
        }
    }

    public int viewTypeCount() {
        return selector == null ? 1 : selector.viewTypeCount();
    }
}
