/*
 * An image view that animates bitmap changes. With a loaded animation, the first bitmap is shown
 * directly and the animation plays. Each later bitmap cross-fades from the old drawable through a
 * TransitionDrawable, and a delayed runnable then swaps in the plain bitmap drawable. A
 * BitmapShader on mBitmapPaint follows the bitmap but is cleared while a cross-fade runs.
 * Detaching from the window finishes any pending swap at once.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimatedImageView extends AppCompatImageView {
    public static final int CROSS_FADE_DURATION = 200;
    /**
     * Protected so subclasses can draw the current bitmap with mBitmapPaint; null when no bitmap
     * is set.
     */
    protected BitmapShader mBitmapShader;
    protected final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    protected int mAlphaValue = 255;
    protected Animation mAnimation;
    private BitmapDrawable mTemporaryDrawable;
    /**
     * Ends a cross-fade by replacing the TransitionDrawable with its target bitmap and restoring
     * the shader; does nothing if no fade is pending.
     */
    private Runnable mFinishFadeRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof TransitionDrawable && mTemporaryDrawable != null) {
                setImageDrawable(mTemporaryDrawable);
                mBitmapPaint.setShader(mBitmapShader);
                mTemporaryDrawable = null;
            }
        }
    };

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnimatedImageView, 0, 0);
        int animationID = typedArray.getResourceId(R.styleable.AnimatedImageView_animation, 0);
        typedArray.recycle();
        // A resource id of 0 means the attribute was not set, so no animation is used.
        if (animationID != 0) {
            mAnimation = AnimationUtils.loadAnimation(getContext(), animationID);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Cancels any earlier pending finish so it cannot overwrite the bitmap being set now.
        removeCallbacks(mFinishFadeRunnable);
        if (bm == null || mAnimation == null) {
            super.setImageBitmap(bm);
            if (bm == null) {
                mBitmapShader = null;
            } else {
                mBitmapShader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            mBitmapPaint.setShader(mBitmapShader);
            mTemporaryDrawable = null;
        } else {
            Drawable prevDrawable = getDrawable();
            mBitmapShader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (prevDrawable == null) {
                super.setImageBitmap(bm);
                mBitmapPaint.setShader(mBitmapShader);
                mTemporaryDrawable = null;
                animateFade();
            } else {
                mBitmapPaint.setShader(null);
                // A fade still in progress is first collapsed to its target bitmap, so the new
                // transition starts from that image rather than nesting transitions.
                if (mTemporaryDrawable != null) {
                    super.setImageDrawable(mTemporaryDrawable);
                }
                prevDrawable = getDrawable();
                mTemporaryDrawable = new BitmapDrawable(getResources(), bm);
                final TransitionDrawable td = new TransitionDrawable(new Drawable[]{prevDrawable, mTemporaryDrawable});
                super.setImageDrawable(td);
                td.startTransition(CROSS_FADE_DURATION);
                // The extra 50 ms lets the transition reach its end before the swap.
                postDelayed(mFinishFadeRunnable, CROSS_FADE_DURATION + 50);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFinishFadeRunnable);
        // Runs the finish at once so the view does not keep a TransitionDrawable after detaching.
        mFinishFadeRunnable.run();
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setAlpha(int alpha) {
        // Keeps the shader paint's alpha in step with the view's image alpha.
        mBitmapPaint.setAlpha(alpha);
        super.setAlpha(alpha);
    }

    protected void animateFade() {
        // The animation starts only while the view is visible.
        if (mAnimation != null && getVisibility() == VISIBLE) {
            startAnimation(mAnimation);
        }
    }
}
