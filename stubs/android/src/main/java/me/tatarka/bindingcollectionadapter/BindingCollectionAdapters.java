// Stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry): BindingCollectionAdapters.
package me.tatarka.bindingcollectionadapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.tatarka.bindingcollectionadapter.factories.BindingViewPagerAdapterFactory;

public class BindingCollectionAdapters {
    /**
     * Gives the ViewPager a binding adapter for the items. The adapter already set is kept and
     * given the new items when it was made for the same ItemViewArg; otherwise the factory (or a
     * plain BindingViewPagerAdapter when null) makes a new one.
     */
    @SuppressWarnings("unchecked")
    public static <T> void setAdapter(ViewPager viewPager, ItemViewArg<T> arg, List<T> items,
                                      BindingViewPagerAdapterFactory factory,
                                      BindingViewPagerAdapter.PageTitles<? super T> pageTitles) {
        if (arg == null) {
            throw new IllegalArgumentException("itemView must not be null");
        }
        PagerAdapter current = viewPager.getAdapter();
        BindingViewPagerAdapter<T> adapter;
        if (current instanceof BindingViewPagerAdapter && ((BindingViewPagerAdapter<?>) current).getItemViewArg() == arg) {
            adapter = (BindingViewPagerAdapter<T>) current;
        } else {
            adapter = factory == null ? new BindingViewPagerAdapter<>(arg) : factory.create(viewPager, arg);
            viewPager.setAdapter(adapter);
        }
        adapter.setPageTitles(pageTitles);
        adapter.setItems(items);
    }
}
