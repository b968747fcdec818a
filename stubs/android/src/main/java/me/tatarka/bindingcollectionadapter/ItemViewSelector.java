// Stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry): ItemViewSelector.
package me.tatarka.bindingcollectionadapter;

/** Chooses per item the layout and binding variable, by setting them on the given ItemView. */
public interface ItemViewSelector<T> {
    void select(ItemView itemView, int position, T item);

    /** How many different layouts select() can choose. */
    int viewTypeCount();
}
