/*
 * Draws a level indicator: a stroked outline in the back color, spanning from one item-height
 * below the top down to the bottom, and inside it a filled, outlined rectangle whose top rises as
 * the selected index falls. The caller sets the item count and then selects an index. onDraw
 * derives the fill height and a red-to-green hue from those two values, so nothing is painted
 * until the count exceeds one and an index of zero or more is selected.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.talnemex.smartphone.R;

import java.util.ArrayList;

public class BandwidthProgress  extends View {

	private Paint mPaint = new Paint();
	private int progressColor = Color.WHITE;
	private int mBackColor = Color.WHITE;
	/**
	 * Stays zero with the one-argument constructor, since only the attribute constructors run
	 * init; otherwise it defaults to 1 px.
	 */
	private int mStrokeWidth;
	private int mShiftFromRight;
	private int mItemsCount = 0;
	private int mSelectedItem = -1;
	
	public BandwidthProgress(Context context) {
		super(context);
	}

	public BandwidthProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public BandwidthProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs, 
				R.styleable.BandwidthProgressView,
				0, 0);
		try {
			progressColor = a.getColor(R.styleable.BandwidthProgressView_progressColor, Color.WHITE);
			mBackColor = a.getColor(R.styleable.BandwidthProgressView_backColor, Color.WHITE);
			mStrokeWidth = a.getDimensionPixelSize(R.styleable.BandwidthProgressView_strokeWidth, 1);
		} finally {
			a.recycle();
		}
		
		// Both rectangles end this many pixels short of the right edge; for example, a 4 px stroke
		// gives a width of getWidth() - 5.
		mShiftFromRight = mStrokeWidth + 1;
	}
	
	public void seItemsCount(int itemsCount) {
		mItemsCount = itemsCount;
	}
	
	public void selectItem(int selectedItem) {
		mSelectedItem = selectedItem;
		invalidate();
	}
	
	public void setColor(int color) {
		progressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mItemsCount <=1 || mSelectedItem < 0)
			return;
		
		// For 5 items with item 2 selected, percent = 3*100/4 = 75. On a 100 px tall view with no
		// bottom padding, height = 20 and top = 80*25/100 = 20, so the fill spans y 40 to 100.
		int percent = (mItemsCount - mSelectedItem)*100/(mItemsCount-1);
		
		ArrayList<Point> points = new ArrayList<Point>();

		int height = getHeight()/mItemsCount;
		int top = (getHeight() - height - getPaddingBottom()) * (100 - percent) / 100;
		int width = getWidth() - mShiftFromRight;
		

		points.add(new Point(0, top + height));
		points.add(new Point(0, getHeight()));
		points.add(new Point(width, top + height));
		
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mBackColor);

		Path path = new Path();
		path.reset();
		path.moveTo(points.get(1).x, points.get(1).y);
		path.lineTo(points.get(2).x, points.get(1).y);
		path.lineTo(points.get(2).x, height);
		path.lineTo(points.get(0).x, height);
		path.lineTo(points.get(1).x, points.get(1).y);
		path.close();
		canvas.drawPath(path, mPaint);
		
		path.reset();
		path.moveTo(points.get(0).x, points.get(0).y);
		path.lineTo(points.get(1).x, points.get(1).y);
		path.lineTo(points.get(2).x, points.get(1).y);
		path.lineTo(points.get(2).x, points.get(2).y);
		path.lineTo(points.get(0).x, points.get(0).y);
		path.close();
		
		// Item 1 maps to hue 120 and the last item to hue 0. Between them, 5 items with item 2
		// selected give (300 - 50)/4 = 62, so the hue is 74.4.
		int q = 100 * (mItemsCount - mSelectedItem);
		int hPercent = 0;

		if (mSelectedItem == (mItemsCount - 1))
			hPercent = 0;
		else if (mSelectedItem == 1)
			hPercent = 100;
		else
			hPercent = (q - 50) / (mItemsCount - 1);
		
		float hue = (float) 120 * hPercent/100;
		float sat = 1;
		float value = 1;
		float hsv[] = {hue , sat , value }; 
		
		progressColor = Color.HSVToColor(hsv);
		
		mPaint.setColor(progressColor);
		// Alpha is set after setColor because setColor replaces the alpha with the color's own,
		// which HSVToColor makes opaque.
		mPaint.setAlpha(90);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, mPaint);
		
		// The same path is stroked again in the same translucent color to outline the fill.
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, mPaint);
	}

}
