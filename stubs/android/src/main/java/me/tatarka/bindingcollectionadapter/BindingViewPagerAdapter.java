// Stand-in for me.tatarka:bindingcollectionadapter 1.x (not served by any registry): BindingViewPagerAdapter.
package me.tatarka.bindingcollectionadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Collections;
import java.util.List;

/** One page per item, in the layout its ItemViewArg picks, with the item set on the binding variable. */
public class BindingViewPagerAdapter<T> extends PagerAdapter {
    /** Page titles for the items. */
    public interface PageTitles<T> {
        CharSequence getPageTitle(int position, T item);
    }

    private final ItemViewArg<T> itemViewArg;
    private final ItemView itemView = new ItemView();
    private List<T> items = Collections.emptyList();
    private PageTitles<? super T> pageTitles;

    public BindingViewPagerAdapter(ItemViewArg<T> itemViewArg) {
        this.itemViewArg = itemViewArg;
    }

    public ItemViewArg<T> getItemViewArg() {
        return itemViewArg;
    }

    public void setItems(List<T> items) {
        // This stub only stores the list and refreshes once; the library's adapter also listens to
        // an ObservableList for changes, so here later changes to the list show only after another
        // setItems or notifyDataSetChanged.
        this.items = items == null ? Collections.<T>emptyList() : items;
        notifyDataSetChanged();
    }

    public T getAdapterItem(int position) {
        return items.get(position);
    }

    public void setPageTitles(PageTitles<? super T> pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles == null ? null : pageTitles.getPageTitle(position, items.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T item = items.get(position);
        itemViewArg.select(itemView, position, item);
        View page;
        if (itemView.layoutRes() == 0) {
            page = new View(container.getContext());
        } else {
            ViewDataBinding binding = onCreateBinding(LayoutInflater.from(container.getContext()), itemView.layoutRes(), container);
            onBindBinding(binding, itemView.bindingVariable(), itemView.layoutRes(), position, item);
            page = binding.getRoot();
        }
        page.setTag(item);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** A page whose item left the list is dropped; the others move to the item's new index. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = items.indexOf(((View) object).getTag());
        return index < 0 ? POSITION_NONE : index;
    }

    public ViewDataBinding onCreateBinding(LayoutInflater inflater, @LayoutRes int layoutRes, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, layoutRes, parent, false);
    }

    public void onBindBinding(ViewDataBinding binding, int bindingVariable, @LayoutRes int layoutRes, int position, T item) {
        Bindings.bind(binding, bindingVariable, layoutRes, item);
    }
}
