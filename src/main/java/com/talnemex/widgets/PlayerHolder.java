/*
 * Hosts a video surface inside a FrameLayout and positions it so the video keeps its aspect ratio
 * under the chosen scale type. Once attached, it creates a SurfaceView, passes it with this holder
 * to SurfaceAdapter.init, and keeps the returned adapter; the SurfaceHolder.Callback methods here
 * forward created, size-changed and destroyed events to one PlayerCallback. onLayout sizes and
 * centres each visible child from the stored video size, and in fullscreen uses the display size
 * and shifts children by the holder's global offset. The setters for video size, fullscreen and
 * scale type request a new layout only when a value actually changes.
 */
package com.talnemex.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.talnemex.libdeviceutils.DisplayUtils;
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter;
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract;
import com.talnemex.utils.LogTv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerHolder extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Values for mScaleType: CENTER_INSIDE fits the whole video in the container, CENTER_CROP
     * fills the container and lets the video overflow, and FIT_XY, like any other value, stretches
     * the child to the container.
     */
    public static final int CENTER_INSIDE = 0;
    public static final int CENTER_CROP = 1;
    public static final int FIT_XY = 2;

    /**
     * Returned as the offset outside fullscreen; the same Point instance is shared, so callers
     * must not modify it.
     */
    private static final Point ZERO_POINT = new Point(0, 0);

    protected SurfaceAdapterAbstract mSurfaceAdapter;
    private Activity mActivity;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed and destroySurface; setCallback uses
     * it to report an existing surface to a callback registered late.
     */
    protected boolean mSurfaceCreated = false;
    /**
     * When false, attaching to a window does not create the surface, and createSurfaceIfNeeded has
     * to be called directly.
     */
    protected boolean mNeedCreateSurface = true;
    protected boolean mIsAttachedToWindow = false;

    /**
     * Zero until setVideoSize; onLayout keeps the aspect ratio only once the width is positive.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Display size in pixels, used as the layout bounds in fullscreen; onLayout may raise it when
     * the given bounds are larger.
     */
    private int mDisplayH;
    private int mDisplayW;
    private boolean mIsFullscreen = false;
    private int mScaleType = CENTER_INSIDE;

    /**
     * Source-only marker for setScaleType's parameter; it lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    private PlayerCallback mCallback;

    public PlayerHolder(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlayerHolder(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerHolder(final Context context) {
        this(context, null);
    }

    private void init(final Context context) {
        // The context must be an Activity, otherwise the cast throws ClassCastException during
        // construction.
        mActivity = (Activity) context;
        Point size = DisplayUtils.getDisplaySizeForPlayer(context);
        mDisplayH = size.y;
        mDisplayW = size.x;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        if (mNeedCreateSurface) {
            createSurfaceIfNeeded();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
    }

    /**
     * Builds a SurfaceView that fills this layout and is centred in it, and adds it as a child; it
     * is protected so a subclass can supply a different surface.
     */
    protected SurfaceAdapterAbstract createSurface(Context context) {
        final SurfaceView view = new SurfaceView(context);
        final SurfaceAdapterAbstract adapter = SurfaceAdapter.init(view, this);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return adapter;
    }

    public void createSurfaceIfNeeded() {
        // Creates nothing while an adapter already exists or before the view is attached, so
        // repeated calls never add a second surface.
        if (mSurfaceAdapter == null && mIsAttachedToWindow) {
            mSurfaceAdapter = createSurface(getContext());
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogTv.d(this, "onLayout:  ", left, " ", top, " ", right, " ", bottom);

        // In fullscreen, when the given bounds are at least as wide as they are tall, the layout
        // uses the display size, and any larger bound becomes the new display size.
        if (mIsFullscreen && bottom <= right) {
            if (bottom > mDisplayH) {
                mDisplayH = bottom;
            }
            if (right > mDisplayW) {
                mDisplayW = right;
            }
            bottom = mDisplayH;
            right = mDisplayW;
        }

        // In fullscreen, subtracting this offset from each child's position places the child
        // relative to the screen origin rather than to the holder.
        Point offset = getGlobalOffset();

        int count = getChildCount();
        final int parentWidth = right - left;
        final int parentHeight = bottom - top;

        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);

            if (view.getVisibility() != GONE) {
                int width = parentWidth;
                int height = parentHeight;

                if (mVideoWidth > 0) {
                    float ratioContainer = (float) parentWidth / parentHeight;
                    float ratioVideo = (float) mVideoWidth / mVideoHeight;

                    if (mScaleType == CENTER_INSIDE || mScaleType == CENTER_CROP) {

                        // E.g. container 1920x1080 (ratio 1.78) with a 640x480 video (1.33):
                        // CENTER_INSIDE takes the else branch, width = 640 * 1080 / 480 = 1440,
                        // height 1080; CENTER_CROP takes this branch, height = 480 * 1920 / 640 =
                        // 1440, width 1920.
                        if (ratioVideo < ratioContainer && mScaleType == CENTER_CROP || ratioVideo >= ratioContainer && mScaleType == CENTER_INSIDE) {
                            height = mVideoHeight * parentWidth / mVideoWidth;
                        } else {
                            width = mVideoWidth * parentHeight / mVideoHeight;
                        }
                    }
                }

                // Centres the child; in the crop example above deltaY = (1080 - 1440) / 2 = -180,
                // so the child extends past both edges.
                final int deltaX = (parentWidth - width) / 2 - offset.x;
                final int deltaY = (parentHeight - height) / 2 - offset.y;

                LogTv.d(this, "parent: ", parentWidth, "x", parentHeight, " child: ", width, "x", height, " offset: ", offset.x, "x", offset.y,
                        " position: ", deltaX, "x", deltaY,
                        " expanded: ", mIsFullscreen);

                LogTv.d(this, "layout rect - ", deltaX, ", ", deltaY, " - ", deltaX + width, ", ", deltaY + height);
                view.layout(deltaX, deltaY, deltaX + width, deltaY + height);
            }
        }
    }

    /**
     * In fullscreen returns where this view's coordinate origin lies in global coordinates, as
     * filled in by getGlobalVisibleRect.
     */
    public Point getGlobalOffset() {
        if (mIsFullscreen) {
            final Rect r = new Rect();
            final Point globalOffset = new Point();
            getGlobalVisibleRect(r, globalOffset);
            return globalOffset;
        } else {
            return ZERO_POINT;
        }
    }

    /**
     * Uses the display size as the video size, so the child takes the screen's aspect ratio.
     */
    public void setFullscreenVideoSize() {
        setVideoSize(mDisplayW, mDisplayH);
    }

    public void setVideoSize(final int width, final int height) {
        LogTv.d(this, "setVideoSize: ", width, "x", height);
        // Unchanged sizes are ignored, and a layout is requested only when both sizes are
        // positive.
        if (mVideoHeight != height || mVideoWidth != width) {
            mVideoWidth = width;
            mVideoHeight = height;

            if (mVideoHeight > 0 && mVideoWidth > 0) {
                requestLayoutIfNeeded();
            }
        }
    }

    public void setFullscreen(final boolean expand) {
        LogTv.d(this, "setFullscreen: ", expand);
        if (expand != mIsFullscreen) {
            mIsFullscreen = expand;
            requestLayoutIfNeeded();
        }
    }

    /**
     * Skips the request when a layout is already pending.
     */
    public void requestLayoutIfNeeded() {
        if (!isLayoutRequested()) {
            requestLayout();
        }
    }

    public void setScaleType(@ScaleType final int scaleType) {
        LogTv.d(this, "setScaleType: ", scaleType);
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            if (mVideoHeight > 0 && mVideoWidth > 0) {
                requestLayoutIfNeeded();
            }
        }
    }

    public void recreateSurface(final Activity activity) {
        if (mSurfaceAdapter != null) {
            mSurfaceAdapter.recreateSurface(activity);
        }
    }

    /**
     * The callback is dropped before the adapter is torn down, so no later surfaceDestroyed call
     * reaches it; afterwards createSurfaceIfNeeded can build a new surface.
     */
    public void destroySurface() {
        if (mSurfaceAdapter != null) {
            mCallback = null;
            mSurfaceAdapter.onDestroy();
            removeView(mSurfaceAdapter.getSurface());
            mSurfaceCreated = false;
            mSurfaceAdapter = null;
        }
    }

    /**
     * Setting the same callback again does nothing; a new callback receives onCreated at once when
     * the surface already exists, since surfaceCreated will not fire again for it.
     */
    public void setCallback(final PlayerCallback callback) {
        if (mCallback != callback) {
            mCallback = callback;
            if (mCallback != null && mSurfaceAdapter != null && mSurfaceCreated) {
                mCallback.onCreated(PlayerHolder.this, mSurfaceAdapter);
            }
        }
    }

    public interface PlayerCallback {
        void onCreated(PlayerHolder holder, SurfaceAdapterAbstract adapter);

        void onSizeChanged(SurfaceAdapterAbstract adapter, int surfaceWidth, int surfaceHeight);

        void onDestroyed(SurfaceAdapterAbstract adapter);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceCreated = true;
        if (mCallback != null) {
            mCallback.onCreated(PlayerHolder.this, mSurfaceAdapter);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (mCallback != null) {
            // Reports the display size in fullscreen and the holder's own size otherwise; the
            // surface's width and height are only logged.
            int pw = mIsFullscreen ? mDisplayW : getWidth();
            int ph = mIsFullscreen ? mDisplayH : getHeight();
            LogTv.d(this, "Surface changed f:", format, ",w:", width, ",h:", height, "pw:", pw, ",ph:", ph);
            mCallback.onSizeChanged(mSurfaceAdapter, pw, ph);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mSurfaceCreated = false;
        if (mSurfaceAdapter != null && mCallback != null) {
            mCallback.onDestroyed(mSurfaceAdapter);
        }
    }
}
