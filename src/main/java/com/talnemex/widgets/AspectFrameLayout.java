/*
 * onMeasure asks the ViewSizeController for new measure specs and hands them to FrameLayout's own
 * measuring; a null answer leaves the incoming specs as they are.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that derives its wrap_content side from the other one and the aspect ratio of its
 * ViewSize attributes (see {@link ViewSizeController}).
 */
public class AspectFrameLayout extends FrameLayout {
    private final ViewSizeController mSizeController;

    public AspectFrameLayout(Context context) {
        super(context);
        // Created in code there are no attributes, so the controller gets only the view.
        mSizeController = new ViewSizeController(this);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        // Delegates with no default style attribute, so the attributes are read in the
        // three-argument constructor.
        this(context, attrs, 0);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSizeController = new ViewSizeController(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewSizeController.Size size = mSizeController.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(size.getWidthMeasuredSpec(), size.getHeightMeasuredSpec());
        }
    }
}
