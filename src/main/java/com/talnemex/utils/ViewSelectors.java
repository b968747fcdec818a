/*
 * Chooses a layout for each item in a binding-collection list by the item's exact runtime class.
 * Builder collects class-to-layout pairs and an optional default, and build wraps them in an
 * InternalSelector. ITEMS is the shared selector for profile items.
 */
package com.talnemex.utils;

import androidx.annotation.LayoutRes;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.v3.items.NewProfileItem;
import com.talnemex.v3.items.ProfileItem;

import java.util.HashMap;

import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;
import me.tatarka.bindingcollectionadapter.ItemViewSelector;

public class ViewSelectors {
    /**
     * Registers the two profile item classes and no default, so items of any other class get no
     * layout from select.
     */
    public final static ItemViewArg<Object> ITEMS = new Builder<>()
            .registerType(ProfileItem.class, R.layout.item_user_profile)
            .registerType(NewProfileItem.class, R.layout.item_user_new_profile)
            .build();

    public static final class Builder<T> {
        private final HashMap<Class, Integer> mMap = new HashMap<>();
        /**
         * -1 means no default layout.
         */
        private int mDefaultLayout = -1;

        public Builder<T> registerType(Class clazz, @LayoutRes int layoutId) {
            mMap.put(clazz, layoutId);
            return this;
        }

        public Builder<T> setDefaultLayout(int layoutId) {
            mDefaultLayout = layoutId;
            return this;
        }

        public ItemViewArg<T> build() {
            // The builder's map is passed by reference, so types registered after build still
            // reach the selector.
            return ItemViewArg.of(new InternalSelector<>(mMap, mDefaultLayout));
        }
    }

    private static final class InternalSelector<T> implements ItemViewSelector<T> {
        private int mDefaultLayout;

        private final HashMap<Class, Integer> mMap;

        private InternalSelector(HashMap<Class, Integer> map, int defaultLayout) {
            mMap = map;
            mDefaultLayout = defaultLayout;
        }

        @Override
        public void select(ItemView itemView, int position, T item) {
            Class clazz = item.getClass();
            // Matches the exact class only, so a subclass of a registered type falls through to
            // the default. With no default set, itemView is left unchanged.
            if (mMap.containsKey(clazz)) {
                int layoutId = mMap.get(clazz);
                // Each layout binds the item to the model variable.
                itemView.set(BR.model, layoutId);
            } else if (mDefaultLayout != -1) {
                itemView.set(BR.model, mDefaultLayout);
            }
        }

        @Override
        public int viewTypeCount() {
            // Counts only registered types; a default layout is not counted as a view type.
            return mMap.size();
        }
    }
}
