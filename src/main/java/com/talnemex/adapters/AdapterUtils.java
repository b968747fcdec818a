/*
 * Data binding adapters and conversions that wire RecyclerView and ViewPager layout attributes to
 * binding-collection adapters. Both setAdapter variants build their adapter through the shared
 * static factories, then cast the installed adapter to attach an item event handler. The scroll
 * and page helpers run at once when the view already has its layout manager, adapter or items, and
 * otherwise post the same work to the view's queue. The conversions let a layout pass a handler,
 * selector, IEventHandler or plain layout id wherever the argument types are expected.
 */
package com.talnemex.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Scroller;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingConversion;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnemex.adapters.EndlessRecyclerOnScrollListener.OnReachEndListener;
import com.talnemex.adapters.IdleRecyclerViewScrollListener.IdleHandler;
import com.talnemex.adapters.utils.SimpleDividerItemDecoration;

import java.lang.reflect.Field;
import java.util.List;

import me.tatarka.bindingcollectionadapter.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;
import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;
import me.tatarka.bindingcollectionadapter.factories.BindingViewPagerAdapterFactory;

public class AdapterUtils {
    /**
     * Every adapter this factory creates is an EventBindRecyclerViewAdapter, which the cast in
     * setAdapter relies on.
     */
    private static final BindingRecyclerViewAdapterFactory RECYCLER_VIEW_FACTORY = new EventBindRecyclerViewAdapterFactory();
    private static final BindingViewPagerAdapterFactory PAGER_FACTORY = new BindPagerAdapterFactory();

    /**
     * With requireAll false, any attribute left out of the layout arrives as null, so each
     * optional step checks for it and nothing is bound without an itemView.
     */
    @BindingAdapter(
            value = {"handler", "idleHandler", "itemView", "items", "divider"},
            requireAll = false)
    public static <T> void setAdapter(final RecyclerView recyclerView, @Nullable final ItemEventHandlerViewArg<T> handler,
                                      final IdleHandler idleHandler,
                                      final ItemViewArg<T> arg,
                                      final List<T> items,
                                      @Nullable Drawable divider) {
        if (arg == null) {
            return;
        }
        setRecyclerViewAdapter(recyclerView, arg, items, RECYCLER_VIEW_FACTORY);
        if (handler != null) {
            final EventBindRecyclerViewAdapter<T> adapter = (EventBindRecyclerViewAdapter<T>) recyclerView.getAdapter();
            adapter.setEventHandlerSelector(handler);
        }
        // The idle handler is only installed for a non-empty list, so an empty or missing list
        // never triggers it.
        if (idleHandler != null && items != null && !items.isEmpty()) {
            addAndRunIdleHandler(idleHandler, recyclerView);
        }

        if (divider != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Colours come only from a ColorDrawable; any other drawable falls back to gray.
            int dividerColor = Color.GRAY;
            if (divider instanceof ColorDrawable) {
                dividerColor = ((ColorDrawable) divider).getColor();
            }
            // Walking from the end keeps the indexes still to be visited valid after a removal,
            // and removing old dividers stops them stacking up each time the binding runs again.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                if (recyclerView.getItemDecorationAt(i) instanceof SimpleDividerItemDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                    recyclerView.getContext().getResources(), dividerColor));
        }
    }

    @BindingAdapter(value = {"scrollListener"})
    public static void scrollListener(RecyclerView recyclerView, OnScrollListener scrollListener) {
        // Removing first means a rebind with the same listener instance leaves it registered once,
        // not twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @BindingAdapter(value = {"scrollToPercent"})
    public static void scrollToPercent(final RecyclerView recyclerView, final float scrollToPercent) {
        // Assumes all items are as wide as the first child. Example: child 100 px, 10 items,
        // percent 0.5, view 300 px gives offset 500 - 150 = 350, so position 350 / 100 + 1 = 4 is
        // placed 100 - 50 = 50 px from the start.
        final Runnable action = new Runnable() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void run() {
                final LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager && layoutManager.canScrollHorizontally() && recyclerView.getChildCount() > 0 && !recyclerView.isComputingLayout()) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    final int childWidth = layoutManager.getDecoratedMeasuredWidth(recyclerView.getChildAt(0));
                    final int lastItemsWidth = childWidth * layoutManager.getItemCount();
                    final int scrollOffset = (int) (lastItemsWidth * scrollToPercent) - recyclerView.getWidth() / 2;
                    linearLayoutManager.scrollToPositionWithOffset(scrollOffset / childWidth + 1, childWidth - (scrollOffset % childWidth));
                }
            }
        };

        // With no layout manager or no children yet, the runnable is posted, and it checks its
        // conditions again and does nothing if they are still unmet.
        if (recyclerView.getLayoutManager() != null && recyclerView.getChildCount() > 0) {
            action.run();
        } else {
            recyclerView.post(action);
        }
    }

    @BindingAdapter(value = {"scrollTo"})
    public static void scrollTo(final RecyclerView recyclerView, final int position) {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                final LayoutManager layoutManager = recyclerView.getLayoutManager();

                // Positions at or past the item count are ignored. A LinearLayoutManager aligns
                // the item to the start edge with offset 0, while other managers just bring it
                // into view.
                if (layoutManager.getItemCount() > position) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                    } else {
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        };

        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().getItemCount() > position) {
            action.run();
        } else {
            recyclerView.post(action);
        }
    }

    @BindingAdapter(value = {"hasFixedSize"})
    public static void hasFixedSize(RecyclerView recyclerView, boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    @BindingAdapter(value = {"onReachEndListener"})
    public static void setPagination(RecyclerView recyclerView, OnReachEndListener onReachEndListener) {
        // Each binding builds a fresh listener, so its pagination state starts from zero.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(onReachEndListener);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @BindingAdapter(value = "{offscreenPageLimit}")
    public static void setOffspeedPageLimit(ViewPager pager, int limit) {
        // Sets how many pages the pager keeps alive on each side of the current page.
        pager.setOffscreenPageLimit(limit);
    }

    @BindingAdapter(value = "speed_controller")
    public static void setSpeedController(ViewPager pager, Scroller scroller) {
        // Reflection swaps the ViewPager's private mScroller for the given Scroller, so that
        // scroller drives page-change animations. Any failure is only printed, and the pager keeps
        // its own scroller.
        try {
            Field scrollerMember = ViewPager.class.getDeclaredField("mScroller");
            scrollerMember.setAccessible(true);
            scrollerMember.set(pager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @BindingAdapter(requireAll = false, value = {"current", "handler", "itemView", "items"})
    public static <T> void setAdapter(ViewPager pager, Integer current, @Nullable ItemEventHandlerViewArg<T> handler, ItemViewArg<T> arg, List<T> items) {
        if (arg == null) {
            return;
        }
        setViewPagerAdapter(pager, arg, items, PAGER_FACTORY);
        if (handler != null) {
            final BindPagerAdapter<T> adapter = (BindPagerAdapter<T>) pager.getAdapter();
            adapter.setEventHandlerSelector(handler);
        }
        // The requested page is applied after the adapter is installed, with animation allowed.
        if (current != null) {
            current(pager, current, true);
        }
    }

    /**
     * A page is selected only when it is within the adapter's count and differs from the current
     * item. Page 0 always jumps without animation. If there is no adapter yet or the index is out
     * of range, one posted attempt runs the same checks later.
     */
    public static void current(final ViewPager pager, final int current, final boolean smooth) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (pager.getAdapter() != null && current < pager.getAdapter().getCount() && pager.getCurrentItem() != current) {
                    if (current == 0) {
                        pager.setCurrentItem(current, false);
                    } else {
                        pager.setCurrentItem(current, smooth);
                    }
                }
            }
        };
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null && current < adapter.getCount()) {
            run.run();
        } else {
            pager.post(run);
        }

    }

    @BindingConversion
    public static ItemEventHandlerViewArg toItemHandlerArg(ItemEventHandler handler) {
        return ItemEventHandlerViewArg.of(handler);
    }

    @BindingConversion
    public static ItemEventHandlerViewArg toItemHandlerArg(ItemEventHandlerSelector selector) {
        return ItemEventHandlerViewArg.of(selector);
    }

    @BindingConversion
    public static ItemEventHandlerViewArg toItemHandlerArg(IEventHandler eventHandler) {
        // The handler is bound under the BR.handler variable id of each item layout.
        return ItemEventHandlerViewArg.of(ItemEventHandler.of(BR.handler, eventHandler));
    }

    @BindingConversion
    public static ItemViewArg toItemViewArg(@LayoutRes int id) {
        // The layout id is used for every item, and the item is bound under the BR.model variable
        // id.
        return ItemViewArg.of(ItemView.of(BR.model, id));
    }

    public static <T> void setViewPagerAdapter(@NonNull ViewPager view, ItemViewArg<T> arg, List<T> items, BindingViewPagerAdapterFactory bindingAdapterFactory) {
        BindingCollectionAdapters.setAdapter(view, arg, items, bindingAdapterFactory, null);
    }

    private static void addAndRunIdleHandler(IdleHandler idleHandler, RecyclerView rootView) {
        // The listener is invoked once by hand with the idle state, so the handler fires for the
        // current position before the user scrolls.
        final IdleRecyclerViewScrollListener scrollListener = new IdleRecyclerViewScrollListener(idleHandler, rootView);
        rootView.removeOnScrollListener(scrollListener);
        rootView.addOnScrollListener(scrollListener);
        scrollListener.onScrollStateChanged(rootView, RecyclerView.SCROLL_STATE_IDLE);
    }

    private static <T> void setRecyclerViewAdapter(RecyclerView view, final ItemViewArg<T> arg, List<T> items, BindingRecyclerViewAdapterFactory bindingAdapterFactory) {
        BindingRecyclerViewAdapters.setAdapter(view, arg, items, bindingAdapterFactory, null);
    }

}
