// Stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry): ItemView.
package me.tatarka.bindingcollectionadapter;

import androidx.annotation.LayoutRes;

/** The layout an item is shown with and the binding variable that receives the item. */
public final class ItemView {
    private int bindingVariable;
    @LayoutRes
    private int layoutRes;

    public static ItemView of(int bindingVariable, @LayoutRes int layoutRes) {
        return new ItemView().set(bindingVariable, layoutRes);
    }

    public ItemView set(int bindingVariable, @LayoutRes int layoutRes) {
        this.bindingVariable = bindingVariable;
        this.layoutRes = layoutRes;
        return this;
    }

    public int bindingVariable() {
        return bindingVariable;
    }

    @LayoutRes
    public int layoutRes() {
        return layoutRes;
    }
}
