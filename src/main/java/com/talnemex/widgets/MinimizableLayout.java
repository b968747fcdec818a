/*
 * Lets a frame inside a CoordinatorLayout be dragged between a full-width position at
 * mMaximizedTop and a small box in the bottom-end corner, or swiped sideways out of that box to
 * close it. Touches arrive through MinimizableBehavior and go to a ViewDragHelper that is created
 * once; DragCallback sends its clamp, release and position callbacks back to the layout. The
 * layout then moves its left and right bounds, rewrites its margin layout params and scales itself
 * from the top-left corner according to vertical progress. Settles run through computeScroll or a
 * SettleRunnable, and their end is mapped onto a @State value reported to a single listener.
 * TopBehavior and BottomBehavior place sibling views around the frame and fade them as it moves.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declared as the default behavior so the CoordinatorLayout parent routes touches through
 * MinimizableBehavior; several methods cast getParent() to CoordinatorLayout, so the parent must
 * be one.
 */
@CoordinatorLayout.DefaultBehavior(MinimizableLayout.MinimizableBehavior.class)
public class MinimizableLayout extends AspectFrameLayout {
    /**
     * Vertical release speed, in pixels per second as ViewDragHelper reports it, above which the
     * fling direction alone picks the minimized or the maximized top.
     */
    private static final float MIN_VELOCITY_Y = 1000;
    /**
     * Horizontal release speed that dismisses a view sitting at the minimized top, whatever
     * distance it was dragged.
     */
    private static final float MIN_VELOCITY_X = 1500;
    /**
     * Fraction of the view width that a sideways drag from the corner must cover to dismiss; a
     * 320px-wide view needs 160px.
     */
    private static final float DRAG_DISMISS_THRESHOLD = 0.5f;
    private static final float ALPHA_START_DISTANCE = 0f;
    private static final float ALPHA_END_DISTANCE = 0.5f;
    /**
     * Axis lock for the current drag; it starts UNLOCKED at the corner, and the first axis whose
     * summed movement passes its threshold wins.
     */
    private static final int UNLOCKED = 0;
    private static final int LOCKED_HORIZONTAL = 1;
    private static final int LOCKED_VERTICAL = 2;
    private static final float MIN_ALPHA = 0.01f;
    /**
     * Drawer slide offset at or below which touch stays enabled; beyond it, touch is turned off
     * and the frame follows the drawer.
     */
    private static final float MIN_SLIDE_OFFSET = 0.1f;

    /**
     * Pixels of summed dy, with no density scaling, after which an unlocked drag locks to the
     * vertical axis.
     */
    private static final int MIN_DISTANCE_TO_HANDLE_TOUCH_Y = 15;
    /**
     * Pixels of summed dx after which an unlocked drag locks to the horizontal axis.
     */
    private static final int MIN_DISTANCE_TO_HANDLE_TOUCH_X = 20;
    /**
     * Finger travel, checked on each axis separately, below which an up event on the minimized box
     * counts as a tap.
     */
    private static final int MIN_SLIDING_DISTANCE_ON_CLICK = 10;

    public static final int STATE_MINIMIZED = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_MAXIMIZED = 2;
    public static final int STATE_CLOSED = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private boolean mTouchEnabled;
    private ViewDragHelper mViewDragHelper;
    /**
     * Movement summed since capture while the drag is still unlocked; reset in
     * onViewCapturedToDrag.
     */
    private int mUnhandledDragDistanceX = 0;
    private int mUnhandledDragDistanceY = 0;
    private int mDragOrientationLock = UNLOCKED;
    /**
     * Set in onConfigurationChanged and cleared by the next onLayout, which then aborts any drag
     * instead of restarting a settle.
     */
    private boolean mConfigurationChanged = false;
    /**
     * Last drawer offset that updatePosition applied. It lets a return of the offset to zero still
     * move the view once.
     */
    private int mLastHandledOffsetByDrawer;
    /**
     * Horizontal shift added to the minimized left by slideHorizontally; 0 when no drawer
     * overlaps.
     */
    private int mOffsetByDrawer;
    private boolean mForceDisableResizeAnimations = false;
    /**
     * True when the current gesture began with touch disabled, the view hidden or the finger
     * outside it. It holds until UP or CANCEL.
     */
    private boolean mIgnoreTouchEvents;
    /**
     * Whether the drag helper has claimed the current gesture; once true, the events go to
     * processTouchEvent.
     */
    private boolean mShouldInterceptDragHelper;
    private float mLastTouchDownX;
    private float mLastTouchDownY;
    /**
     * The loop that drives the settle after a release; null when none is running. It is cleared by
     * cancel() or when the loop ends.
     */
    private SettleRunnable mSettleRunnable;
    /**
     * Whether the running settle targets the minimized corner; onLayout uses it to restart the
     * slide when that corner moves.
     */
    private boolean mIsSettlingToMinimize;

    /**
     * Which size the layout params describe: full width (MAXIMIZED) or the real minimized box
     * (MINIMIZED). RESIZING marks params just changed, and the next onLayout resolves it by
     * comparing the top with mMinimizedTop.
     */
    private enum ResizeState {MAXIMIZED, RESIZING, MINIMIZED}

    /**
     * When false, dispatchDraw skips the children.
     */
    private boolean mIsNeedDraw = true;

    private ResizeState mResizeState = ResizeState.MAXIMIZED;
    /**
     * Minimized width divided by the current width, the scale reached at progress 1; 320 / 1080
     * gives about 0.296.
     */
    private float mTargetScale;
    private int mParentWidth;
    private int mParentHeight;
    private float mAspectRatio;

    private int mMaximizedTop;
    private int mMinimizedLeft;
    private int mMinimizedTop;
    private int mMinimizedWidth;
    private int mMinimizedHeight;
    private int mMinimizedMargin;
    private float mLastVerticalDragProgress;
    /**
     * True from minimize() until STATE_MINIMIZED is set; while it is true, setState drops any
     * request for STATE_MAXIMIZED.
     */
    private boolean mMinimizing;
    /**
     * Posted by onParamsChanged so that several changes in one frame lead to one refresh of
     * drawing, scale and position.
     */
    private Runnable mUpdateAfterParamsChanges = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                updateIsNeedDraw();
                updateScale();
                updatePosition();
            }
        }
    };

    @State
    private int mState = STATE_MINIMIZED;
    private OnStateChangedListener mOnStateChangedListener;

    public MinimizableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * The aspect ratio is read first because the minimized height comes from it; a width of 320 at
     * ratio 16/9 gives a height of 180.
     */
    private void initAttrs(final AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.minimizable_layout);
        final TypedArray taAspect = getContext().obtainStyledAttributes(attrs, R.styleable.ViewSize);
        try {
            mAspectRatio = taAspect.getFloat(R.styleable.ViewSize_aspect_ratio, 0);
        } finally {
            taAspect.recycle();
        }
        try {
            mMinimizedWidth = ta.getDimensionPixelSize(R.styleable.minimizable_layout_minimized_width, 0);
            mMinimizedHeight = (int) (mMinimizedWidth / mAspectRatio);
            mMinimizedMargin = ta.getDimensionPixelSize(R.styleable.minimizable_layout_minimized_margin, 0);
        } finally {
            ta.recycle();
        }
    }

    public MinimizableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public MinimizableLayout(Context context) {
        super(context);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores visibility and state as well as the superclass state, so a restored frame
        // reappears in the same mode.
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.mVisibility = getVisibility();
        savedState.mState = getState();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState here. Visibility is restored
        // before state so that dependents are notified first.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setVisibility(savedState.mVisibility);
        setState(savedState.mState);
    }

    public void setForceDisableResizeAnimations(final boolean forceDisable) {
        mForceDisableResizeAnimations = forceDisable;
        onParamsChanged();
    }

    /**
     * Pending runs are removed before posting, so repeated calls collapse into one; a hidden view
     * posts nothing.
     */
    private void onParamsChanged() {
        removeCallbacks(mUpdateAfterParamsChanges);
        if (getVisibility() == VISIBLE)
            post(mUpdateAfterParamsChanges);
    }

    /**
     * A new non-null listener is told the current state at once, not just later changes.
     */
    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        if (mOnStateChangedListener != onStateChangedListener) {
            mOnStateChangedListener = onStateChangedListener;
            notifyStateChangedListener();
        }
    }

    /**
     * Keeps the minimized box clear of a drawer. Touch stays on only while the drawer offset is at
     * most 0.1. In left-to-right layouts the box follows the drawer only once the drawer is past
     * that offset; in RTL it always follows. A maximized frame is minimized first.
     */
    public void slideHorizontally(float drawerSlideOffset, float drawerLeft, int drawerWidth) {
        final boolean isSlidingEnabled = drawerSlideOffset <= MIN_SLIDE_OFFSET;
        setTouchEnabled(isSlidingEnabled);
        if (isSlidingEnabled && !isRtl() || isClosed() || getVisibility() == GONE)
            return;

        if (isMaximized())
            minimize();

        int newDragOffset;
        if (isRtl()) {
            // RTL: the offset is the gap between the drawer's left edge and the box's end plus
            // margin, capped at 0 so the box only moves left.
            newDragOffset = (int) (drawerLeft - mMinimizedLeft - mMinimizedWidth - mMinimizedMargin);
            if (newDragOffset > 0) newDragOffset = 0;
        } else {
            // LTR: with parent 1080, box 320 and margin 16, minimizedLeft is 744; a drawer 900
            // wide at left -100 gives 900 - 100 + 16 - 744 = 72px to the right, and the offset
            // never goes below 0.
            newDragOffset = (int) (drawerWidth - Math.abs(drawerLeft) + mMinimizedMargin - mMinimizedLeft);
            if (newDragOffset < 0) newDragOffset = 0;
        }

        if (mOffsetByDrawer != newDragOffset) {
            mOffsetByDrawer = newDragOffset;
            // Only a view resting at the corner has its bounds moved here; otherwise
            // updatePosition adds the offset during the drag.
            if (isMinimized()) {
                final int newLeft = mMinimizedLeft + mOffsetByDrawer;
                setLeft(newLeft);
                // With resizing disabled the bounds are the real box width; otherwise they are
                // full width, and the scale shrinks the drawing.
                if (isResizeDisabled())
                    setRight(newLeft + mMinimizedWidth);
                else
                    setRight(newLeft + mParentWidth);
            }
        }
    }

    /**
     * When true, a minimized view gets real minimized-size layout params instead of full-width
     * bounds drawn at a smaller scale.
     */
    private boolean isResizeDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mForceDisableResizeAnimations;
    }

    @State
    public int getState() {
        return mState;
    }

    public boolean isClosed() {
        return mState == STATE_CLOSED;
    }

    public boolean isMaximized() {
        return mState == STATE_MAXIMIZED;
    }

    public boolean isMinimized() {
        return mState == STATE_MINIMIZED;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    /**
     * A maximized frame gets its top margin reset to the new value, while any other state has its
     * position recomputed from the new drag range.
     */
    public void setMaximizedTop(int maximizedTop) {
        if (mMaximizedTop != maximizedTop) {
            mMaximizedTop = maximizedTop;
            if (isMaximized())
                cleanPosition();
            else
                updatePosition();
        }
    }

    /**
     * When a settle is running, it is cancelled and maximize is retried on the next frame, after
     * the abort has applied. mMinimizing is cleared so setState(STATE_MAXIMIZED) is not dropped.
     * If no slide is needed, the state is set at once.
     */
    public void maximize() {
        if (mSettleRunnable != null) {
            mSettleRunnable.cancel();
            mSettleRunnable = null;
            post(new Runnable() {
                @Override
                public void run() {
                    maximize();
                }
            });
        } else {
            mMinimizing = false;
            ensureViewDragHelper((ViewGroup) getParent());
            if (smoothSlideViewTo(0, mMaximizedTop))
                ViewCompat.postInvalidateOnAnimation(this);
            else
                setState(STATE_MAXIMIZED);
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    public void dismiss() {
        onDismiss();
    }

    /**
     * Unlike maximize, it goes on in the same call after cancelling a settle. mMinimizing stays
     * true until the corner is reached.
     */
    public void minimize() {
        if (mSettleRunnable != null) {
            mSettleRunnable.cancel();
        }
        mMinimizing = true;
        ensureViewDragHelper((ViewGroup) getParent());
        if (smoothSlideViewTo(mMinimizedLeft, mMinimizedTop))
            ViewCompat.postInvalidateOnAnimation(this);
        else
            setState(STATE_MINIMIZED);
    }

    private boolean smoothSlideViewTo(int finalLeft, int finalTop) {
        // Records whether the target is the minimized corner, so onLayout can restart the slide if
        // the corner moves during the animation.
        mIsSettlingToMinimize = finalLeft == mMinimizedLeft && finalTop == mMinimizedTop;
        return mViewDragHelper != null && mViewDragHelper.smoothSlideViewTo(this, finalLeft, finalTop);
    }

    /**
     * Recomputes the corner from the parent size on every layout. For a parent of 1080x1920, a box
     * of 320x180 and a margin of 16, the corner is left 744 and top 1724.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogTv.d(this, "onLayout: ", left, ", ", top, ", ", right, ", ", bottom);
        final View parent = (View) getParent();
        final int height = getHeight();
        final int width = getWidth();
        final int oldMinimizedLeft = mMinimizedLeft;
        final int oldMinimizedTop = mMinimizedTop;
        mParentHeight = parent.getHeight();
        mParentWidth = parent.getWidth();
        mMinimizedLeft = mParentWidth - mMinimizedWidth - mMinimizedMargin;
        mMinimizedTop = mParentHeight - mMinimizedHeight - mMinimizedMargin;
        mTargetScale = (float) mMinimizedWidth / width;
        // A params change has now been laid out, so the real top decides which size the params
        // describe.
        if (mResizeState == ResizeState.RESIZING)
            mResizeState = getTop() >= mMinimizedTop ? ResizeState.MINIMIZED : ResizeState.MAXIMIZED;
        // Snaps a minimized view back to the corner when its top differs, for example after the
        // parent was resized, and keeps the drawer offset.
        if (!mConfigurationChanged && mState == STATE_MINIMIZED && mMinimizedTop != getTop()) {
            setTop(mMinimizedTop);
            setLeft(mMinimizedLeft + mOffsetByDrawer);
            if (isResizeDisabled())
                setRight(mMinimizedLeft + mOffsetByDrawer + mMinimizedWidth);
            else
                setRight(mMinimizedLeft + mOffsetByDrawer + mParentWidth);
        }
        if (isMaximized())
            cleanPosition();
        else
            updatePosition();
        updateScale();
        // After a configuration change, any drag or settle is aborted and a minimized view is laid
        // out at the new corner with its current size.
        if (mConfigurationChanged) {
            if (mViewDragHelper != null)
                mViewDragHelper.abort();
            mConfigurationChanged = false;
            if (mState == STATE_MINIMIZED && mMinimizedTop != getTop())
                layout(mMinimizedLeft, mMinimizedTop, mMinimizedLeft + width, mMinimizedTop + height);
        } else {
            // The minimized target moved while settling towards it, so restart the slide
            final boolean minimizeOrMaximize = mViewDragHelper != null
                    && mViewDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING
                    && mIsSettlingToMinimize
                    && (oldMinimizedLeft != mMinimizedLeft || oldMinimizedTop != mMinimizedTop);
            if (minimizeOrMaximize) {
                minimize();
            } else if (bottom < mMinimizedTop && mState == STATE_MINIMIZED)
                layout(mMinimizedLeft, mMinimizedTop, mMinimizedLeft + width, mMinimizedTop + height);
        }
    }

    private boolean isRtl() {
        // Layout direction is checked only above API level JELLY_BEAN_MR1; older devices are
        // treated as left to right.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Resets the margins to the maximized layout and flags the next onLayout. A minimize that was
     * in progress is posted again so it runs against the new size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mConfigurationChanged = true;
        cleanPosition();
        if (mMinimizing)
            post(new Runnable() {
                @Override
                public void run() {
                    minimize();
                }
            });
    }

    @Override
    public void setVisibility(int visibility) {
        final int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Dependents are notified only on a real change, so repeated calls with the same value
        // cost nothing.
        if (oldVisibility != visibility)
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
    }

    /**
     * Event coordinates are relative to the parent. The ignore decision is recomputed on every
     * event except UP and CANCEL, which clear it. A minimized box claims every gesture it
     * receives, even before the helper does, so taps reach analyzeTouchToMaximize.
     */
    private boolean onInterceptTouchEventFromBehavior(CoordinatorLayout parent, MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            mIgnoreTouchEvents = !mTouchEnabled || !isVisible() || !isViewHit((int) ev.getX(), (int) ev.getY());
        } else if (mIgnoreTouchEvents) {
            mIgnoreTouchEvents = false;
            return false;
        }
        if (mIgnoreTouchEvents)
            return false;
        ensureViewDragHelper(parent);
        mShouldInterceptDragHelper = mViewDragHelper != null && mViewDragHelper.shouldInterceptTouchEvent(ev);
        return mShouldInterceptDragHelper || isMinimized();
    }

    /**
     * Returns true so the parent keeps sending this gesture here. Events reach the helper only
     * after it agrees to intercept.
     */
    private boolean onTouchEventFromBehavior(MotionEvent ev) {
        if (mViewDragHelper == null || mIgnoreTouchEvents)
            return false;
        if (!mShouldInterceptDragHelper)
            mShouldInterceptDragHelper = mViewDragHelper.shouldInterceptTouchEvent(ev);
        if (mShouldInterceptDragHelper)
            mViewDragHelper.processTouchEvent(ev);
        analyzeTouchToMaximize(ev);
        return true;
    }

    /**
     * Records the down point and maximizes a minimized frame when the up point lies within 10px of
     * it on both axes.
     */
    private void analyzeTouchToMaximize(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchDownX = event.getX();
                mLastTouchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isMinimized()
                        && isClickTouchDistance(mLastTouchDownX - event.getX())
                        && isClickTouchDistance(mLastTouchDownY - event.getY())) {
                    maximize();
                }
                break;
        }
    }

    private boolean isClickTouchDistance(float delta) {
        return Math.abs(delta) < MIN_SLIDING_DISTANCE_ON_CLICK;
    }

    /**
     * Converts the parent-relative touch point to screen coordinates and tests it against the
     * view's screen rectangle, using its layout width and height.
     */
    private boolean isViewHit(int x, int y) {
        final int[] viewLocation = new int[2];
        getLocationOnScreen(viewLocation);
        final int[] parentLocation = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLocation);
        final int screenX = parentLocation[0] + x;
        final int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + getWidth() &&
                screenY >= viewLocation[1] && screenY < viewLocation[1] + getHeight();
    }

    private boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Created once, with the parent given on the first call; later calls keep the same helper.
     */
    private void ensureViewDragHelper(ViewGroup parent) {
        if (mViewDragHelper == null)
            mViewDragHelper = ViewDragHelper.create(parent, new DragCallback(this));
    }

    /**
     * A view captured away from the minimized top is locked to vertical movement at once. At the
     * corner the lock waits for the first axis to pass its threshold, so a sideways swipe can
     * dismiss.
     */
    private void onViewCapturedToDrag() {
        mUnhandledDragDistanceX = 0;
        mUnhandledDragDistanceY = 0;
        mDragOrientationLock = (getTop() != mMinimizedTop ? LOCKED_VERTICAL : UNLOCKED);
    }

    /**
     * Chooses the settle target. A dismiss sends the view a full width off to the left, or to the
     * parent's right edge. Otherwise a view off the corner goes up or down, by fling direction
     * when the vertical speed dominates and exceeds 1000, or else by position.
     */
    private void onViewDragReleased(float xVel, float yVel) {
        LogTv.d(this, "onViewDragReleased: ", xVel, "x", yVel);

        int left = getWidth();
        int top = getTop();

        final float absXVel = Math.abs(xVel);
        final float absYVel = Math.abs(yVel);

        boolean isDismiss = false;

        if (shouldDismiss(xVel)) {
            isDismiss = true;
            left = getLeft() < mMinimizedLeft ? -left : mParentWidth;
        } else {
            left = 0;
        }

        if (top != mMinimizedTop) {
            if (absYVel > MIN_VELOCITY_Y && absXVel <= absYVel)
                top = yVel > 0 ? mMinimizedTop : mMaximizedTop;
            else
                top = top > mMinimizedTop / 2 ? mMinimizedTop : mMaximizedTop;
        }

        // A settle to the corner must end at the drawer-shifted minimized left, not at 0.
        if (left == 0 && top == mMinimizedTop) {
            left = mMinimizedLeft + mOffsetByDrawer;
        }
        mIsSettlingToMinimize = left == mMinimizedLeft + mOffsetByDrawer && top == mMinimizedTop;
        // A started settle is driven frame by frame by SettleRunnable. A dismiss that needs no
        // movement closes at once.
        if (mViewDragHelper != null && mViewDragHelper.settleCapturedViewAt(left, top)) {
            mSettleRunnable = new SettleRunnable(isDismiss);
            ViewCompat.postOnAnimation(this, mSettleRunnable);
        } else if (isDismiss) {
            onDismiss();
        }
    }

    /**
     * A positive range on an axis lets the helper treat movement along it as a drag.
     */
    private int getHorizontalDragRange() {
        return getWidth();
    }

    private int getVerticalDragRange() {
        return mMinimizedTop - mMaximizedTop;
    }

    /**
     * 0 at mMaximizedTop and 1 at mMinimizedTop, clamped. With tops of 150 and 1724, a top of 937
     * gives 787 / 1574 = 0.5.
     */
    private float getVerticalDragProgress() {
        float progress = (float) (getTop() - mMaximizedTop) / getVerticalDragRange();
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        return progress;
    }

    /**
     * Only a view at the minimized top can be dismissed, by a fast horizontal release or by being
     * at least half its width away from its drawer-shifted corner.
     */
    private boolean shouldDismiss(float xVel) {
        return getTop() == mMinimizedTop
                && (Math.abs(xVel) > MIN_VELOCITY_X
                || Math.abs(getLeft() - mMinimizedLeft - mOffsetByDrawer) >= Math.round(getWidth() * DRAG_DISMISS_THRESHOLD));
    }

    /**
     * Once locked horizontal, left may range from a full parent width left of the corner to the
     * parent's right edge. Otherwise left follows vertical progress, so the view moves diagonally;
     * at progress 0.5 with a corner at 744 it sits at 372 plus the drawer offset.
     */
    private int clampPositionHorizontal(final int dragLeft, final int dx) {
        if (mDragOrientationLock == UNLOCKED) {
            mUnhandledDragDistanceX += dx;
            if (Math.abs(mUnhandledDragDistanceX) >= MIN_DISTANCE_TO_HANDLE_TOUCH_X)
                mDragOrientationLock = LOCKED_HORIZONTAL;
        }

        if (mDragOrientationLock == LOCKED_HORIZONTAL)
            return clamp(mMinimizedLeft - mParentWidth, dragLeft, mParentWidth);
        else return (int) (mMinimizedLeft * getVerticalDragProgress() + mOffsetByDrawer);
    }

    /**
     * Once locked vertical, top stays between the maximized and minimized tops. Otherwise the
     * current top is returned, so the view doesn't move vertically.
     */
    private int clampPositionVertical(final int dragTop, final int dy) {
        if (mDragOrientationLock == UNLOCKED) {
            mUnhandledDragDistanceY += dy;
            if (Math.abs(mUnhandledDragDistanceY) >= MIN_DISTANCE_TO_HANDLE_TOUCH_Y)
                mDragOrientationLock = LOCKED_VERTICAL;
        }

        if (mDragOrientationLock == LOCKED_VERTICAL)
            return clamp(mMaximizedTop, dragTop, mMinimizedTop);
        else return getTop();
    }

    private void onPositionChangedByDrag() {
        updatePosition();
        updateScale();
    }

    /**
     * Places left by progress, as the horizontal clamp does. This is skipped only when the view
     * rests at the corner with no drawer offset and no change of offset since the last run.
     */
    private void updatePosition() {
        mLastVerticalDragProgress = getVerticalDragProgress();
        if (getTop() != mMinimizedTop
                || mOffsetByDrawer != 0
                || mLastHandledOffsetByDrawer != mOffsetByDrawer) {
            final int left = (int) (mLastVerticalDragProgress * mMinimizedLeft + mOffsetByDrawer);
            mLastHandledOffsetByDrawer = mOffsetByDrawer;
            setLeft(left);
            if (getTop() == mMinimizedTop && isResizeDisabled())
                setRight(left + mMinimizedWidth);
            else
                setRight(left + mParentWidth);
        }

        // Copies the bounds into margins so a later layout pass keeps the position. When the
        // params describe the small box but the view is away from the corner or resizing is
        // enabled, they are widened to full width and the bounds are set to the parent width and
        // parentWidth / aspect height, 1080 / (16/9) = 607. The state is then marked RESIZING.
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        final boolean disableAnimation = isResizeDisabled() && getTop() == mMinimizedTop;
        if (mResizeState == ResizeState.MINIMIZED) {
            if (disableAnimation) {
                mlp.leftMargin = getLeft();
                mlp.topMargin = getTop();
                mlp.rightMargin = mParentWidth - mlp.leftMargin - mMinimizedWidth;
                mlp.bottomMargin = 0;
            } else {
                setBottom((int) (getTop() + mParentWidth / mAspectRatio));
                setRight(getLeft() + mParentWidth);
                mlp.leftMargin = getLeft();
                mlp.topMargin = getTop();
                mlp.rightMargin = mParentWidth - getRight();
                mlp.bottomMargin = mParentHeight - getBottom();
                mlp.width = LayoutParams.MATCH_PARENT;
                mlp.height = LayoutParams.WRAP_CONTENT;
                mResizeState = ResizeState.RESIZING;
                setLayoutParams(mlp);
            }
        } else if (mResizeState == ResizeState.MAXIMIZED)
            if (disableAnimation) {
                mlp.leftMargin = getLeft();
                mlp.topMargin = getTop();
                mlp.rightMargin = mParentWidth - mlp.leftMargin - mMinimizedWidth;
                mlp.bottomMargin = 0;
                mlp.width = mMinimizedWidth;
                mlp.height = mMinimizedHeight;
                mResizeState = ResizeState.RESIZING;
                setLayoutParams(mlp);
            } else {
                final int oldMlpTop = mlp.topMargin;
                mlp.leftMargin = getLeft();
                mlp.topMargin = getTop();
                mlp.rightMargin = mParentWidth - getRight();
                mlp.bottomMargin = mParentHeight - getBottom();
                // A layout is requested only when the previous top margin was zero.
                if (oldMlpTop == 0) {
                    requestLayout();
                }
            }

        updateIsNeedDraw();
    }

    /**
     * Puts the margins in the maximized place and sets progress to 0. Layout params width, height
     * and ResizeState stay as they are.
     */
    private void cleanPosition() {
        LogTv.d(this, "cleanPosition");
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        mlp.leftMargin = 0;
        mlp.topMargin = mMaximizedTop;
        mlp.rightMargin = 0;
        mlp.bottomMargin = 0;
        mLastVerticalDragProgress = 0;
        updateIsNeedDraw();
    }

    /**
     * A view whose params are already box-sized is drawn unscaled. Otherwise the scale runs from 1
     * to mTargetScale; target 0.296 at progress 0.5 gives 0.648. The top-left pivot keeps the left
     * and top edges fixed.
     */
    private void updateScale() {
        if (mResizeState == ResizeState.MINIMIZED)
            cleanScale();
        else {
            final float scale = 1 - (1 - mTargetScale) * getVerticalDragProgress();
            setPivotX(0);
            setPivotY(0);
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    private void cleanScale() {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    private void setState(@State int state) {
        // Keeps a drag that ends at progress 0 from undoing a minimize that is still in progress.
        if (mMinimizing && state == STATE_MAXIMIZED)
            return;
        if (mState != state) {
            LogTv.d(this, "setState: ", state);
            mState = state;
            if (state == STATE_MAXIMIZED)
                cleanPosition();
            else if (mState == STATE_MINIMIZED) {
                mMinimizing = false;
                updatePosition();
            }
            notifyStateChangedListener();
            updateIsNeedDraw();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mIsNeedDraw)
            super.dispatchDraw(canvas);
    }

    /**
     * Children are hidden only with resizing disabled, during a drag, and while progress is not
     * exactly 1. A layout is requested because their visibility changes.
     */
    private void updateIsNeedDraw() {
        final boolean isNeedDraw = !isResizeDisabled() || mState != STATE_DRAG || mLastVerticalDragProgress == 1;
        if (mIsNeedDraw != isNeedDraw) {
            mIsNeedDraw = isNeedDraw;
            setChildrenVisibility(isNeedDraw ? VISIBLE : GONE);
            if (!isLayoutRequested())
                requestLayout();
        }
    }

    private void setChildrenVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(visibility);
    }

    /**
     * Drives settles started by maximize and minimize through smoothSlideViewTo; the helper keeps
     * asking for frames until it reaches the target.
     */
    @Override
    public void computeScroll() {
        if (mViewDragHelper != null && mViewDragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Maps progress linearly so min gives 0 and max gives 1; (0.25, 0.75, 0.5) gives 0.5.
     */
    private static float fraction(float min, float max, float progress) {
        return (progress - min) / (max - min);
    }

    private static float clamp(float min, float x, float max) {
        return Math.min(Math.max(x, min), max);
    }

    /**
     * Bounds x to [min, max]; clamp(150, 2000, 1724) gives 1724.
     */
    private static int clamp(int min, int x, int max) {
        return Math.min(Math.max(x, min), max);
    }

    /**
     * Any active helper state means STATE_DRAG. On idle, only progress exactly 0 or 1 picks a
     * resting state, so an idle view in between stays in STATE_DRAG.
     */
    private void onDragStateChanged(int state) {
        LogTv.d(this, "onDragStateChanged: ", state);
        if (state != ViewDragHelper.STATE_IDLE) {
            setState(STATE_DRAG);
        } else if (mLastVerticalDragProgress == 0) {
            setState(STATE_MAXIMIZED);
        } else if (mLastVerticalDragProgress == 1) {
            setState(STATE_MINIMIZED);
        }
    }

    /**
     * The state changes first so the listener sees STATE_CLOSED; margins and scale then reset so
     * the next show starts from the maximized layout.
     */
    private void onDismiss() {
        setState(STATE_CLOSED);
        if (mViewDragHelper != null)
            mViewDragHelper.abort();
        cleanPosition();
        cleanScale();
    }

    private void notifyStateChangedListener() {
        if (mOnStateChangedListener != null)
            mOnStateChangedListener.onStateChanged(mState);
    }

    public interface OnStateChangedListener {
        void onStateChanged(@State int state);
    }

    /**
     * Holds the layout explicitly and sends every helper callback to its private handlers. Only
     * the layout itself can be captured.
     */
    private static final class DragCallback extends ViewDragHelper.Callback {
        private final MinimizableLayout mView;

        private DragCallback(MinimizableLayout view) {
            mView = view;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mView.onViewCapturedToDrag();
        }

        @Override
        public void onViewDragStateChanged(final int state) {
            mView.onDragStateChanged(state);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            mView.onViewDragReleased(xvel, yvel);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mView.getHorizontalDragRange();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mView.getVerticalDragRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return mView.clampPositionHorizontal(left, dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return mView.clampPositionVertical(top, dy);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mView.onPositionChangedByDrag();
        }
    }

    /**
     * Exceptions thrown while deciding to intercept are logged and treated as no interception, so
     * a failure leaves the parent's touches working.
     */
    public static final class MinimizableBehavior extends CoordinatorLayout.Behavior<MinimizableLayout> {

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, MinimizableLayout child, MotionEvent ev) {
            try {
                return child.onInterceptTouchEventFromBehavior(parent, ev);
            } catch (Throwable t) {
                LogTv.e(this, t);
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, MinimizableLayout child, MotionEvent ev) {
            return child.onTouchEventFromBehavior(ev);
        }
    }

    /**
     * Writes visibility and then state; the Parcel constructor reads them back in the same order.
     */
    public static final class SavedState extends BaseSavedState {
        private int mVisibility;
        private int mState;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mVisibility = in.readInt();
            mState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mVisibility);
            dest.writeInt(mState);
        }

        /**
         * Parcelable requires a public static CREATOR to rebuild the saved state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Keeps its child just below the frame while the frame is visible, neither minimized nor
     * closed, and not forced hidden. The child fades from alpha 1 to 0 as the drag progresses, and
     * is GONE otherwise.
     */
    public static final class BottomBehavior extends DependentViewBehavior {

        public BottomBehavior() {
            super();
        }

        public BottomBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean update() {
            if (mChild != null && mDependency != null) {
                if (mDependency.isVisible()
                        && !mDependency.isMinimized()
                        && !mDependency.isClosed()
                        && !mForceHideDependentView) {
                    mChild.setVisibility(View.VISIBLE);
                    int bottom = mDependency.getBottom();
                    mChild.setAlpha(1.0f - mDependency.getVerticalDragProgress());
                    // The top follows the frame's bottom but never passes the child's own bottom.
                    // It is written into the top margin as well, so the next layout keeps it.
                    if (bottom > mChild.getBottom())
                        bottom = mChild.getBottom();
                    mChild.setTop(bottom);
                    ((ViewGroup.MarginLayoutParams) mChild.getLayoutParams()).topMargin = bottom;
                } else if (mChild.getVisibility() != View.GONE)
                    mChild.setVisibility(View.GONE);
            }
            // Returning false tells CoordinatorLayout that this behavior made no change of its own
            // to report.
            return false;
        }
    }

    /**
     * Sets the frame's maximized top to its child's height, or to 0 when forced hidden, so a
     * maximized frame sits below the child. The child fades with drag progress and becomes
     * INVISIBLE rather than GONE, so it stays laid out.
     */
    public static final class TopBehavior extends DependentViewBehavior {

        public TopBehavior() {
            super();
        }

        public TopBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean update() {
            if (mDependency != null && mChild != null) {
                if (mForceHideDependentView)
                    mDependency.setMaximizedTop(0);
                else
                    mDependency.setMaximizedTop(mChild.getHeight());
                if (mDependency.isVisible() && !mDependency.isMinimized() && !mDependency.isClosed()) {
                    mChild.setVisibility(View.VISIBLE);
                    mDependency.getBottom();
                    mChild.setAlpha(1.0f - mDependency.getVerticalDragProgress());
                } else if (mChild.getVisibility() != View.INVISIBLE)
                    mChild.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    }

    /**
     * Depends on any MinimizableLayout sibling. The last dependency and child are cached so
     * setForceHideDependentView can refresh outside callbacks; both stay null until the first
     * onDependentViewChanged.
     */
    public abstract static class DependentViewBehavior extends CoordinatorLayout.Behavior<View> {

        protected MinimizableLayout mDependency;
        protected View mChild;
        protected boolean mForceHideDependentView;

        public DependentViewBehavior() {
            super();
        }

        @SuppressWarnings("unused")
        public DependentViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            mDependency = (MinimizableLayout) dependency;
            mChild = child;
            return update();
        }

        protected abstract boolean update();

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof MinimizableLayout;
        }

        /**
         * Refreshes at once, but only when the flag really changes.
         */
        public void setForceHideDependentView(final boolean forceHideDependentView) {
            if (mForceHideDependentView != forceHideDependentView) {
                mForceHideDependentView = forceHideDependentView;
                update();
            }
        }
    }

    /**
     * Steps the helper's settle once per animation frame after a release, then decides the final
     * state: closed for a dismiss, otherwise from progress.
     */
    private final class SettleRunnable implements Runnable {
        private final boolean mDismiss;
        private boolean mCancelled = false;

        private SettleRunnable(boolean dismiss) {
            mDismiss = dismiss;
        }

        /**
         * Aborts the helper so its settle stops, and resets margins and scale for a dismiss.
         * mCancelled stops any frame already posted.
         */
        public void cancel() {
            mSettleRunnable = null;
            mCancelled = true;
            if (mViewDragHelper != null)
                mViewDragHelper.abort();
            if (mDismiss) {
                cleanPosition();
                cleanScale();
            }

        }

        @Override
        public void run() {
            if (!mCancelled) {
                // Posts itself again while the helper still moves the view. When the settle ends,
                // an idle state is passed to onDragStateChanged so progress decides the resting
                // state.
                if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
                    ViewCompat.postOnAnimation(MinimizableLayout.this, this);
                } else {
                    mSettleRunnable = null;
                    if (mDismiss) {
                        onDismiss();
                    } else {
                        onDragStateChanged(ViewDragHelper.STATE_IDLE);
                    }
                }
            }
        }
    }
}
