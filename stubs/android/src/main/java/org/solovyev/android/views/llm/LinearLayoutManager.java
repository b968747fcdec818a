// Stand-in for org.solovyev.android.views:linear-layout-manager (the served 0.5 is built on the old support
// RecyclerView; the app uses androidx): LinearLayoutManager, a linear layout manager that wraps its content.
package org.solovyev.android.views.llm;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Measured with a non-exact spec, this manager measures its items one by one (until the spec's limit along its
 * orientation is reached) and takes the size of their sum along its orientation and of the largest across it.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    private final Rect insets = new Rect();

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false; // RecyclerView then leaves measuring to onMeasure below
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int mainSpec = vertical ? heightSpec : widthSpec;
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int limit = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(mainSpec) - (vertical ? padH : padW);
        int length = 0, breadth = 0;
        for (int i = 0; i < state.getItemCount() && length < limit; i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int extraW = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int extraH = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(vertical ? ViewGroup.getChildMeasureSpec(widthSpec, padW + extraW, lp.width) : unspecified,
                    vertical ? unspecified : ViewGroup.getChildMeasureSpec(heightSpec, padH + extraH, lp.height));
            int w = child.getMeasuredWidth() + extraW, h = child.getMeasuredHeight() + extraH;
            length += vertical ? h : w;
            breadth = Math.max(breadth, vertical ? w : h);
            recycler.recycleView(child);
        }
        int width = (vertical ? breadth : length) + padW, height = (vertical ? length : breadth) + padH;
        setMeasuredDimension(chooseSize(widthSpec, width, getMinimumWidth()), chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
