/*
 * An image view that hides part of its drawable by clipping the canvas before the image is drawn.
 * mProgress is taken as a fraction of the width or height, and the orientation is read once from
 * the progress_orientation attribute. setProgress stores the value without clamping and redraws.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageProgressBar extends AppCompatImageView {

    private enum Orientation {
        LeftToRight,
        RightToLeft,
        TopToBottom,
        BottomToTop
    }

    private float mProgress = 0;

    private Orientation mOrientation = Orientation.LeftToRight;

    public ImageProgressBar(Context context) {
        super(context);
    }

    public ImageProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public ImageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        // For a 200 px wide view at progress 0.25, LeftToRight keeps x 0 to 150 and RightToLeft
        // keeps x 150 to 200. TopToBottom and BottomToTop apply the same formulas to the height.
        switch (mOrientation) {
            case LeftToRight:
                canvas.clipRect(0, 0, width - (int) (width * mProgress), height);
                break;
            case RightToLeft:
                canvas.clipRect((int) (width * (1.0f - mProgress)), 0, width, height);
                break;
            case TopToBottom:
                canvas.clipRect(0, 0, width, height - (int) (height * mProgress));
                break;
            case BottomToTop:
                canvas.clipRect(0, (int) (height * (1.0f - mProgress)), width, height);
                break;
        }

        // The clip must be in place before the superclass draws the image, otherwise the whole
        // image would show.
        super.onDraw(canvas);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ImageProgressBar,
                0, 0);
        try {
            int attrOrientation = a.getInteger(R.styleable.ImageProgressBar_progress_orientation, 0);

            // Values other than 0 to 3 keep the LeftToRight default.
            switch (attrOrientation) {
                case 0:
                    mOrientation = Orientation.LeftToRight;
                    break;
                case 1:
                    mOrientation = Orientation.RightToLeft;
                    break;
                case 2:
                    mOrientation = Orientation.TopToBottom;
                    break;
                case 3:
                    mOrientation = Orientation.BottomToTop;
                    break;
            }

        } finally {
            a.recycle();
        }
    }
}
