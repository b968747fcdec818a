/*
 * Ignores touch input, neither intercepting nor consuming it, while there is no adapter or the
 * adapter reports zero pages; otherwise ViewPager handles it normally.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTv6 extends ViewPager {
    public ViewPagerTv6(Context context) {
        super(context);
    }

    public ViewPagerTv6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to child views.
        if (getAdapter() == null || getAdapter().getCount() == 0)
            return false;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed for the parent.
        if (getAdapter() == null || getAdapter().getCount() == 0)
            return false;

        return super.onTouchEvent(ev);
    }
}
