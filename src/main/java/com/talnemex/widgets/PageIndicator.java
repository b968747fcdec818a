/*
 * Draws a horizontally centred row of filled circles, one per page, with the current page drawn
 * using the active paint and radius, and also advances the current page on a timer. A Handler runs
 * mRunnable, which steps the index with wraparound, redraws, reports the step to the listener with
 * isForced false, and posts itself again after mAnimationTime. restartTimer is the only place that
 * starts this cycle, and it does nothing unless the view is clickable; page changes through
 * setActivePage call it, so each manual change delays the next automatic step. The cycle stops
 * when the view stops being visible or is detached. A tap selects the dot under it, or the
 * previous or next page when it lands left or right of the row.
 */
package com.talnemex.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PageIndicator extends View {

    /**
     * Delay between automatic page steps, in milliseconds, used until setAnimationTimerMs sets
     * another value.
     */
    public final static int DEFAULT_ANIMATION_TIMER_MS = 10000;

    /**
     * Fill paint for the dot at mIndex; its colour comes from the dot_active_color attribute or
     * from setActiveIndicatorColor.
     */
    private Paint mDotActive = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mDotNormal = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    private OnIndicatorChangeListener mListener;
    private int mIndex;  // Current page
    private int mDotCount; // Total pages
    private int mRadiusActive;
    private int mRadiusNormal;

    /**
     * Gap in pixels between neighbouring dot slots; init copies it once from the left padding, so
     * later padding changes do not move the dots.
     */
    private int mDotMargin;

    /**
     * Set by ACTION_DOWN; ACTION_UP hands the event to the default handling while this is false.
     */
    private boolean mIsPressed;

    private Handler mHandler;
    private int mAnimationTime;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the runnable returns without posting itself again, so the
            // cycle ends until restartTimer schedules it anew.
            if (mDotCount <= 1) {
                return;
            }
            // Wraps the last page back to the first, e.g. with 4 dots index 3 becomes (3 + 1) % 4
            // = 0.
            mIndex = ++mIndex % mDotCount;
            invalidate();
            if (mListener != null) {
                mListener.onIndicatorValueChanged(PageIndicator.this, mIndex, false);
            }
            // Removing before posting keeps at most one pending step in the queue.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, mAnimationTime);
        }
    };

    public PageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PageIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public PageIndicator(final Context context) {
        super(context);
        init(null);
    }

    /**
     * When attrs is null, as from the one-argument constructor, or an attribute is missing, each
     * radius and colour falls back to the resource default passed alongside it.
     */
    private void init(final AttributeSet attrs) {
        mIndex = 0;
        mIsPressed = false;
        mHandler = new Handler();
        mAnimationTime = DEFAULT_ANIMATION_TIMER_MS;
        mDotMargin = getPaddingLeft();
        final TypedArray a =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PageIndicator, 0, 0);
        try {
            int dotRadius = getResources().getDimensionPixelSize(R.dimen.page_indicator_default_radius);
            mRadiusActive =
                    a.getDimensionPixelSize(R.styleable.PageIndicator_dot_active_radius, dotRadius);
            mRadiusNormal =
                    a.getDimensionPixelSize(R.styleable.PageIndicator_dot_normal_radius, dotRadius);
            mDotActive.setStyle(Paint.Style.FILL);
            mDotActive.setColor(a.getColor(R.styleable.PageIndicator_dot_active_color,
                    getResources().getColor(R.color.page_indicator_default_active_color)));
            mDotNormal.setStyle(Paint.Style.FILL);
            mDotNormal.setColor(a.getColor(R.styleable.PageIndicator_dot_normal_color,
                    getResources().getColor(R.color.page_indicator_default_normal_color)));
        } finally {
            // Recycling in finally releases the TypedArray even if a resource lookup throws.
            a.recycle();
        }
    }

    /**
     * Drops any pending step and schedules a fresh one a full mAnimationTime later, so the next
     * automatic advance waits a whole interval after this change.
     */
    private void restartTimer() {
        if (!isClickable()) {
            return;
        }
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, mAnimationTime);
    }


    /**
     * sets the number of dots to show
     *
     * @param pages the number of dots to show
     */
    public void setPages(final int pages) {
        // Restarting at page 0 keeps the index inside the new range.
        mIndex = 0;
        mDotCount = pages;
        restartTimer();
        invalidate();
    }

    /**
     * @param time time in millis of animation of the indicator
     */
    public void setAnimationTimerMs(int time) {
        // Applies from the next scheduling; a step that is already posted keeps its old delay.
        mAnimationTime = time;
    }

    /**
     * sets the currently selected page progress
     *
     * @param page selected page
     */
    public void setActivePage(final int page) {
        // Passes user as true, so the listener is told with isForced true.
        setActivePage(page, true);
    }

    /**
     * gets the selected page
     */
    public int getActivePage() {
        return mIndex;
    }

    /**
     * sets the currently selected page progress color
     *
     * @param color selected page progress color
     */
    public void setActiveIndicatorColor(int color) {
        // Does not invalidate, so the new colour shows at the next redraw.
        mDotActive.setColor(color);
    }

    /**
     * sets the currently selected page
     *
     * @param page selected page
     */
    public void setActivePage(final int page, final boolean user) {
        // The page is stored without a range check; a value outside 0 to mDotCount - 1 leaves no
        // dot highlighted.
        mIndex = page;
        restartTimer();
        if (mListener != null && user) {
            mListener.onIndicatorValueChanged(this, mIndex, true);
        }
        invalidate();
    }

    /**
     * Moves forward by `by`, stopping at the last page, e.g. 5 dots, index 3, by 4: 7 is not below
     * 5 but 4 is, so page 4 is chosen; on the last page nothing changes.
     */
    public void increaseWithLimitBy(int by) {
        if (mIndex + by < mDotCount) {
            setActivePage(mIndex + by);
        } else if (mIndex + 1 < mDotCount) {
            setActivePage(mDotCount - 1);
        }
    }

    public void decreaseWithLimitBy(int by) {
        // Moves back by `by` when the result stays at or above 0, e.g. index 4 by 2 gives page 2.
        if (mIndex - by >= 0) {
            setActivePage(mIndex - by);
        } else if (mIndex == 1) {
            setActivePage(0);
        }
    }

    public void increaseBy(int by) {
        // Wraps past the end, e.g. 5 dots, index 4, by 2 gives 6 % 5 = 1; mDotCount must not be 0
        // or the modulo throws ArithmeticException.
        setActivePage((mIndex + by) % mDotCount);
    }

    public void decreaseBy(int by) {
        // Adding mDotCount keeps the dividend non-negative while by is at most mDotCount, e.g. 5
        // dots, index 1, by 3 gives (1 - 3 + 5) % 5 = 3.
        setActivePage((mIndex - by + mDotCount) % mDotCount);
    }

    /**
     * sets the listener which listens to the progress change
     *
     * @param listener the listener which listens to the progress change
     */
    public void setProgressChangeListener(final OnIndicatorChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height fits one active dot diameter plus the vertical padding; the width is simply
        // the size the parent offers.
        int desiredHeight = 2 * mRadiusActive + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), desiredHeight);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending post so the runnable does not keep firing after the view leaves the
        // window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mDotCount <= 1) {
            return;
        }

        // Every dot gets a slot as wide as the active diameter, so the row width does not depend
        // on which dot is selected; e.g. 3 dots, active radius 6, margin 4: 3 * 12 + 2 * 4 = 44,
        // and in a 100 px view the row starts at (100 - 44) / 2 = 28.
        int allDotWidth = mDotCount * mRadiusActive * 2 + (mDotCount - 1) * mDotMargin;
        float dX = (getMeasuredWidth() - allDotWidth) / 2f;
        float dY = getMeasuredHeight() / 2;

        for (int i = 0; i < mDotCount; i++) {
            int dotRadius = i == mIndex ? mRadiusActive : mRadiusNormal;
            // Each circle is centred in its slot, one active radius in from the slot's left edge.
            canvas.drawCircle(dX + mRadiusActive, dY, dotRadius, i == mIndex ? mDotActive : mDotNormal);
            dX += mRadiusActive * 2 + mDotMargin;
        }
    }

    public void start() {
        restartTimer();
    }

    public void stop() {
        mHandler.removeCallbacks(mRunnable);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            // A non-clickable indicator leaves taps to the default View handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                return true;

            case MotionEvent.ACTION_UP:
                if (!mIsPressed || mDotCount == 0) {
                    return super.onTouchEvent(event);
                }
                int allDotWidth = mDotCount * mRadiusActive * 2 + (mDotCount - 1) * mDotMargin;
                float dotMarginLeft = (getMeasuredWidth() - allDotWidth) / 2f;
                // With 3 dots, radius 6, margin 4 and width 100, the row starts at 28 and each
                // slot step is 16: x = 50 gives floor(22 / 16) = 1, page 1; x = 10 gives floor(-18
                // / 16) = -2, so the previous page; x = 76 gives 3, beyond the last slot, so the
                // next page.
                int x = (int) event.getX();

                // taps left or right of the dots move to the previous or next page
                int position = (int) Math.floor((x - (int) dotMarginLeft) / (float) (2 * mRadiusActive + mDotMargin));
                if (position < 0) {
                    setActivePage((mIndex - 1 + mDotCount) % mDotCount);
                } else if (position > mDotCount - 1) {
                    setActivePage((mIndex + 1) % mDotCount);
                } else {
                    setActivePage(position);
                }

                // Consumes the tap so it does not also trigger the default click handling.
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Interface for a callback when the selected page progress has changed.
     */
    public interface OnIndicatorChangeListener {
        /**
         * Called when the progress changes.
         */
        void onIndicatorValueChanged(PageIndicator indicator, int progress, boolean isForced);
    }
}
