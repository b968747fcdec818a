/*
 * Pager adapter that, before each page is bound, passes the position, the item and one shared
 * ItemEventHandler to the selector. It then sets that handler's mHandler on the page binding when
 * mBindingVariable is non-zero, and gives every page the same width. The handler is applied before
 * super binds the item.
 */
package com.talnemex.adapters;

import androidx.databinding.ViewDataBinding;

import me.tatarka.bindingcollectionadapter.BindingViewPagerAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

public class BindPagerAdapter<T> extends BindingViewPagerAdapter<T> {
    /**
     * Until setEventHandlerSelector is called, the EMPTY_SELECTOR default is used together with a
     * new, empty handler.
     */
    private ItemEventHandlerSelector<T> mEventHandlerSelector = ItemEventHandlerViewArg.EMPTY_SELECTOR;
    private ItemEventHandler mEventHandler = new ItemEventHandler();
    /**
     * Width as a fraction of the pager's width, as ViewPager.getPageWidth expects; 1 gives
     * full-width pages.
     */
    private final float mPageWidth;

    public BindPagerAdapter(ItemViewArg<T> itemViewArg) {
        this(itemViewArg, 1);
    }

    public BindPagerAdapter(ItemViewArg<T> itemViewArg, float pageWidth) {
        super(itemViewArg);
        mPageWidth = pageWidth;
    }

    public void setEventHandlerSelector(ItemEventHandlerViewArg<T> handler) {
        mEventHandlerSelector = handler.selector;
        this.mEventHandler = handler.itemHandler;
    }

    @Override
    public void onBindBinding(ViewDataBinding binding, int bindingVariable, int layoutRes, int position, T item) {
        mEventHandlerSelector.select(mEventHandler, position, item);
        if (mEventHandler.mBindingVariable != 0) {
            binding.setVariable(mEventHandler.mBindingVariable, mEventHandler.mHandler);
        }
        super.onBindBinding(binding, bindingVariable, layoutRes, position, item);
    }

    @Override
    public float getPageWidth(int position) {
        return mPageWidth;
    }
}
