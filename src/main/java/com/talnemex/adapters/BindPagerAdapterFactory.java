/*
 * Factory used by AdapterUtils for pagers. Each adapter it creates is a BindPagerAdapter with the
 * factory's page width, which defaults to 1, so every pager it builds shares that width.
 */
package com.talnemex.adapters;

import androidx.viewpager.widget.ViewPager;

import me.tatarka.bindingcollectionadapter.BindingViewPagerAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;
import me.tatarka.bindingcollectionadapter.factories.BindingViewPagerAdapterFactory;

public class BindPagerAdapterFactory implements BindingViewPagerAdapterFactory {
    private final float mPageWidth;

    public BindPagerAdapterFactory() {
        this(1);
    }

    public BindPagerAdapterFactory(float pageWidth) {
        mPageWidth = pageWidth;
    }

    @Override
    public <T> BindingViewPagerAdapter<T> create(ViewPager view, ItemViewArg<T> itemView) {
        return new BindPagerAdapter<>(itemView, mPageWidth);
    }
}
