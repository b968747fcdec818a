/*
 * Draws one-dp horizontal lines over a RecyclerView: one along the top of the first attached child
 * and one below every attached child. The divider drawable is built once in the constructor and
 * reused, with its bounds reset before each draw.
 */
package com.talnemex.adapters.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
	private PaintDrawable mDivider;

	/**
	 * One dp becomes pixels by screen density and is truncated to int, so density 2 gives 2 px and
	 * density 1.5 gives 1 px.
	 */
	public SimpleDividerItemDecoration(Resources resources, @ColorInt int color) {
		mDivider = new PaintDrawable(color);
		mDivider.setIntrinsicHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics()));
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Lines span the width inside the horizontal padding and ignore the children's own left
		// and right edges.
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		// This extra line puts a divider above the first attached child; with no children nothing
		// is drawn.
		if (childCount > 0) {
			View child = parent.getChildAt(0);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getTop() - params.topMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
		// The last child also gets a line below it, so n children give n + 1 lines.
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}

	}

}
