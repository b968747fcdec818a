// Stand-in for me.tatarka:bindingcollectionadapter-recyclerview 1.x (not served by any registry): BindingRecyclerViewAdapter.
package me.tatarka.bindingcollectionadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Shows each item of a list in the layout its ItemViewArg picks, inflated through data binding,
 * with the item set on the layout's binding variable. The layout id is the view type.
 */
public class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Stable ids for the items; given, the adapter reports stable ids. */
    public interface ItemIds<T> {
        long getItemId(int position, T item);
    }

    private final ItemViewArg<T> itemViewArg;
    private final ItemView itemView = new ItemView();
    private List<T> items = Collections.emptyList();
    private ItemIds<? super T> itemIds;

    public BindingRecyclerViewAdapter(ItemViewArg<T> itemViewArg) {
        this.itemViewArg = itemViewArg;
    }

    public ItemViewArg<T> getItemViewArg() {
        return itemViewArg;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? Collections.<T>emptyList() : items;
        notifyDataSetChanged();
    }

    public T getAdapterItem(int position) {
        return items.get(position);
    }

    /** Only before the adapter is attached: stable ids cannot change while observed. */
    public void setItemIds(ItemIds<? super T> itemIds) {
        this.itemIds = itemIds;
        setHasStableIds(itemIds != null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIds == null ? RecyclerView.NO_ID : itemIds.getItemId(position, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        itemViewArg.select(itemView, position, items.get(position));
        return itemView.layoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutRes) {
        // An item the selector gives no layout is shown as an empty view.
        ViewDataBinding binding = layoutRes == 0 ? null
                : onCreateBinding(LayoutInflater.from(parent.getContext()), layoutRes, parent);
        return new BindingViewHolder(binding == null ? new View(parent.getContext()) : binding.getRoot(), binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewDataBinding binding = ((BindingViewHolder) holder).binding;
        if (binding != null) {
            T item = items.get(position);
            itemViewArg.select(itemView, position, item);
            onBindBinding(binding, itemView.bindingVariable(), itemView.layoutRes(), position, item);
        }
    }

    public ViewDataBinding onCreateBinding(LayoutInflater inflater, @LayoutRes int layoutRes, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, layoutRes, parent, false);
    }

    /** Sets the item on its binding variable and binds at once, so the row is measured with its data. */
    public void onBindBinding(ViewDataBinding binding, int bindingVariable, @LayoutRes int layoutRes, int position, T item) {
        Bindings.bind(binding, bindingVariable, layoutRes, item);
    }

    private static final class BindingViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingViewHolder(View view, ViewDataBinding binding) {
            super(view);
            this.binding = binding;
        }
    }
}
