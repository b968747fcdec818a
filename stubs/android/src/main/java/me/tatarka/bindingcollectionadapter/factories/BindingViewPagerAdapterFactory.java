// Stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry).
package me.tatarka.bindingcollectionadapter.factories;

import androidx.viewpager.widget.ViewPager;

import me.tatarka.bindingcollectionadapter.BindingViewPagerAdapter;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/** Creates the adapter BindingCollectionAdapters sets on a ViewPager. */
public interface BindingViewPagerAdapterFactory {
    <T> BindingViewPagerAdapter<T> create(ViewPager viewPager, ItemViewArg<T> itemView);
}
