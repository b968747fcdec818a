// Stand-in for LoopRecyclerViewPager of com.lsjwzh:recyclerviewpager (not in the served 1.0.8).
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerViewPager that loops: the adapter given is shown through a wrapper with a very large
 * item count, whose position p shows item p modulo the real count, and the pager starts in the
 * middle at an item 0, so it scrolls on past either end. getAdapter() returns the adapter given.
 * Positions the listeners get and getCurrentPosition() are the wrapper's; transformToActualPosition
 * maps them to the adapter's.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {
    private static final int LOOP_COUNT = Integer.MAX_VALUE / 2;
    private Adapter<?> adapter;

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        toMiddle();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public int transformToActualPosition(int position) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        return count == 0 ? 0 : (position % count + count) % count;
    }

    public int getActualCurrentPosition() {
        return transformToActualPosition(getCurrentPosition());
    }

    /** Position is the adapter's; past its last item it goes on to the next round's first ones. */
    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(getCurrentPosition() - getActualCurrentPosition() + position);
    }

    private void toMiddle() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        int position = count > 1 ? LOOP_COUNT / 2 - (LOOP_COUNT / 2) % count : 0;
        setCurrentPosition(position);
        scrollToPosition(position);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private boolean looping;

        LoopAdapter(Adapter<?> inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            looping = inner.getItemCount() > 1;
        }

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                boolean wasLooping = looping;
                looping = LoopAdapter.this.inner.getItemCount() > 1;
                notifyDataSetChanged();
                if (looping != wasLooping) {
                    toMiddle();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        };

        private int actual(int position) {
            return position % inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return looping ? LOOP_COUNT : inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(actual(position));
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(actual(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, actual(position));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            inner.onBindViewHolder(holder, actual(position), payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            inner.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.registerAdapterDataObserver(observer);
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(observer);
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
