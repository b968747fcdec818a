/*
 * Builds the pager with a horizontal LinearLayoutManager and a three-item adapter of
 * 100-pixel-wide TextViews. It lays the pager out at 300 by 100 so that three items fit, then
 * scrolls by whole items and checks which text the first child shows.
 */
package com.lsjwzh.widget.recyclerviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The banner pager loops: past either end of the items it goes on with the other end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopRecyclerViewPagerTest {
    private static final String[] ITEMS = {"a", "b", "c"};

    @Test
    public void scrollingPastEitherEndWraps() {
        Context context = RuntimeEnvironment.getApplication();
        LoopRecyclerViewPager pager = new LoopRecyclerViewPager(context);
        pager.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(ITEMS[position]);
            }

            @Override
            public int getItemCount() {
                return ITEMS.length;
            }
        };
        pager.setAdapter(adapter);
        // The pager must hand back the very adapter it was given.
        assertSame(adapter, pager.getAdapter());
        assertEquals(0, pager.getActualCurrentPosition());

        // Measured and laid out by hand, since the pager is not attached to a window; 300 px holds
        // exactly the three 100 px items.
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 100);
        assertEquals("a", firstShown(pager));

        // One item back from "a" wraps to the last item.
        pager.scrollBy(-100, 0);
        assertEquals("c", firstShown(pager));
        // 400 px is four items forward from "c": a, b, c, a.
        pager.scrollBy(400, 0);
        assertEquals("a", firstShown(pager));
        // The child's adapter position is mapped back into the 0 to 2 range of the real items,
        // which is 0 for "a".
        assertEquals(0, pager.transformToActualPosition(pager.getChildAdapterPosition(pager.getChildAt(0))));
    }

    private static String firstShown(RecyclerView pager) {
        // Child 0 is taken as the leftmost shown item, which holds after scrolls by whole item
        // widths.
        return ((TextView) pager.getChildAt(0)).getText().toString();
    }
}
