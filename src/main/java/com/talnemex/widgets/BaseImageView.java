/*
 * Loads an image entity's URL into an ImageView through one of three lazily built, process-wide
 * Picasso instances that share a single memory LruCache. The URL is chosen from the view's
 * laid-out size, or from predefined sizes when the view has not been laid out yet. setImageEntity
 * calls tryLoadSizedDrawable, which posts loadFromCache, which calls sendRequest; Picasso then
 * calls back into mTarget, which hands the bitmap to setBitmapInternal, blurring it first if a
 * blur radius is set. While the entity has a positive refresh rate and the view is shown,
 * startRefreshingIfNeeded schedules refreshCache to reload it. The flags mHasDrawable,
 * mIsRefreshing and mIsRefreshedImage decide when loads are re-posted, when refreshes run and
 * whether the fade animation plays.
 */
package com.talnemex.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libokhttp.CacheHelper;
import com.talnemex.libokhttp.OkHttp;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * dispatchDraw re-posts a load on every draw until something is shown, so a load lost to an
 * unmeasured or failed request is retried on the next draw.
 */
public class BaseImageView extends AnimatedImageView implements AutoRefreshableImageView
{
	// Transformation to apply autoshadow for pictures with transparent background
	private static final Transformation SHADOW_TRANSFORMATION = new AutoShadowTransformation();
	// Transformation to apply autocrop for pictures with dark borders
	private static final Transformation AUTO_CROP_TRANSFORMATION = new AutoCropTransformation();

	/**
	 * Both bounds are exclusive, so the factor must be strictly between 0 and 0.5; at 0.5,
	 * getUrl's width minus 2 × 0.5 × width would reach 0.
	 */
	public static final int MIN_SIZE_PROPORTION_PADDING = 0;
	public static final double MAX_SIZE_PROPORTION_PADDING = 0.5;

	/**
	 * Evaluated once, when the class loads; when true, JPEG requests keep Picasso's default bitmap
	 * config instead of RGB_565.
	 */
	private static final boolean TV_QUALITY_IMAGES = ApplicationBase.getInstance().getPackageManager().hasSystemFeature("android.software.leanback");
	/**
	 * Compared against the 0 to 255 result of getBitmapRelativeLuminance; brighter images get a
	 * dark shadow and the rest a light one.
	 */
	private static final int BRIGHT_IMAGE_LUMINANCE = 180;
	private static final int BORDER_LUMINANCE = 25; // 25/255 -> 10%
	private static final int BORDER_LUMINANCE_DIFF = 15; // 15/255 -> 6%
	/**
	 * Detected side borders narrower than this many pixels are not cropped.
	 */
	private static final int MIN_BORDER_WIDTH = 3;
    /**
     * IImageBase refresh rates are in seconds; postDelayed needs milliseconds.
     */
    private static final long MILLISECONDS_IN_SECOND = 1000;

	/**
	 * Shared by every instance and reused in onDraw, which runs on the UI thread, so no rectangle
	 * is allocated per frame.
	 */
	private static final RectF RECT = new RectF();

	/**
	 * Each of these is created on first use and then kept for the life of the process; all three
	 * Picasso instances use mPicassoCache as their memory cache.
	 */
	private static LruCache mPicassoCache;
	private static Picasso mDefaultCache;
	private static Picasso mOfflineCache;
	private static Picasso mIconCache;
	/**
	 * Returns a null Size or Layout when it has no override, and the view then falls back to plain
	 * ImageView measuring and layout.
	 */
	private final ViewSizeController mSizeController;

	/**
	 * Posted by startRefreshingIfNeeded and removed by stopRefreshing, so at most one refresh is
	 * ever pending.
	 */
	private final Runnable mRefreshTask = new Runnable()
	{
		@Override
		public void run()
		{
			refreshCache();
		}
	};

	/**
	 * Tracks whether a Picasso request is in flight: onPrepareLoad sets the flag, and success,
	 * failure or clean resets it. loadFromCache starts no new request while the flag is set.
	 * Picasso holds targets only weakly, so the target lives as a field of the view.
	 */
	private class StatefulTarget implements Target
	{
        private boolean isLoading = false;

		@CallSuper
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from)
		{
            isLoading = false;
		}

		@CallSuper
		@Override
		public void onBitmapFailed(Exception exc, Drawable errorDrawable)
		{
            isLoading = false;
		}

		@CallSuper
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable)
		{
			isLoading = true;
		}

		/**
		 * setImageEntity calls this before switching entities so a flag left over from the old
		 * request cannot block the new load; the old request itself is cancelled later, in
		 * sendRequest.
		 */
		public void clean()
		{
			isLoading = false;
		}

        public boolean isLoading()
        {
            return isLoading;
        }
	}

	/**
	 * Every load and refresh is delivered here; it places the placeholder, result or error image
	 * on the view.
	 */
	private final StatefulTarget mTarget = new StatefulTarget()
	{
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable)
		{
			super.onPrepareLoad(placeHolderDrawable);
			// During a refresh a null placeholder is skipped, so the previous frame stays on
			// screen instead of being blanked.
			if (!isRefreshable() || placeHolderDrawable != null)
			{
				setImageDrawable(placeHolderDrawable);
			}
		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
		{
			super.onBitmapLoaded(bitmap, from);
			// The base blur returns the bitmap unchanged; subclasses that override blur get the
			// work done off the UI thread.
			if (mBlurRadius > 0)
			{
				blurBitmapAsync(bitmap);
			} else
			{
				setBitmapInternal(bitmap);
			}
		}

		@Override
		public void onBitmapFailed(Exception exc, Drawable errorDrawable)
		{
			super.onBitmapFailed(exc, errorDrawable);
			// An error drawable wins over the empty stub. Only the stub sets mHasDrawable; with
			// neither, mHasDrawable stays false, so the next dispatchDraw posts another load.
			if (errorDrawable != null)
			{
				setImageDrawable(errorDrawable);
			} else if (mEmptyStub != null)
			{
                mHasDrawable = true;
				setImageDrawable(mEmptyStub);
			}
			stopRefreshing();

			// Any exception from the listener is swallowed so it cannot escape from the Picasso
			// callback.
			try
			{
				if (mFailedListener != null)
				{
					mFailedListener.onImageLoadingFailed(BaseImageView.this, mImage);
				}
			} catch (Throwable exc1)
			{
                // Listener failures are ignored
			}
		}
	};

	/**
	 * These are two separate instances so each can be removed independently; stopRefreshing
	 * removes only mLoadFromCacheRunnable and leaves a pending preload in place.
	 */
	private final Runnable mLoadFromCacheRunnable = new LoadFromCacheRunnable();

	private final Runnable mPreLoadRunnable = new LoadFromCacheRunnable();

	private float mCornerRadius;
	private IImageBase mImage;
	/**
	 * mIsRefreshing means a periodic refresh cycle is active. mIsRefreshedImage is true while the
	 * current request comes from refreshCache, and animateFade checks it to skip the fade.
	 * mHasDrawable means the loaded image, the stub or the error image is showing.
	 */
	private boolean mIsRefreshing = false;
	private boolean mIsRefreshedImage = false;
	private boolean mHasDrawable = false;
	private int mBlurRadius;
	private boolean mUseIconCache;
	private boolean mUseAutoCrop;
	private boolean mUseShadow;
	private boolean mEnablePreload;
    @Nullable
	private Drawable mEmptyStub;
	/**
	 * getUrl subtracts this percentage from the width it requests; for example, 10 turns 400 into
	 * 360.
	 */
	private int mWidthPaddingInPercents = 0;
	/**
	 * These stand in for the real size while the view is unmeasured; only
	 * fillPredefinedWidthIfNeeded sets the height.
	 */
	private int mPredefinedWidth = 0;
	private int mPredefinedHeight = 0;
	/**
	 * When this is nonzero, getUrl derives the requested width from the height and forces
	 * center-crop URLs.
	 */
	private float mImageAspectRatio;
	private boolean mUseOfflineCache;
	private ImageLoadingListener mLoadingListener;
	private BitmapLoadingListener mBitmapListener;
	private SizeProportionPaddingTransformation mSizeProportionPaddingTransformation = null;
	private ImageLoadingFailedListener mFailedListener;

	public interface ImageLoadingListener
	{
		void onImageLoaded();
	}

    public interface BitmapLoadingListener
    {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public interface ImageLoadingFailedListener
    {
        void onImageLoadingFailed(ImageView imageView, IImageBase image);
    }

	/**
	 * For example, 0.1 installs a transformation that pads each side by 10%, while 0, 0.5 or a
	 * negative value removes padding. This only affects requests made afterwards.
	 */
	public void setSizeProportionPadding(float paddingFactor)
	{
		if (paddingFactor > MIN_SIZE_PROPORTION_PADDING && paddingFactor < MAX_SIZE_PROPORTION_PADDING)
		{
			mSizeProportionPaddingTransformation = new SizeProportionPaddingTransformation(paddingFactor);
		}
		else
		{
			mSizeProportionPaddingTransformation = null;
		}
	}

	@Override
	public void setImageLoadingListener(ImageLoadingListener loadingListener)
	{
		mLoadingListener = loadingListener;
	}

    public void setBitmapLoadingListener(final BitmapLoadingListener bitmapListener)
    {
        mBitmapListener = bitmapListener;
    }

	@Override
	public void setImageLoadingFailedListener(final ImageLoadingFailedListener failedListener)
	{
		mFailedListener = failedListener;
	}

	/**
	 * Clears the image entity and sets the drawable resource
	 */
	@Override
	public void setImageResource(@DrawableRes int resId)
	{
		// Clearing mImage stops later loads from targeting the old entity, and it lets
		// setImageEntity reload that same entity instead of returning early.
		mImage = null;
		super.setImageResource(resId);
	}

	@Override
	public void setImageEntity(IImageBase image)
	{
		// A stub id of 0 means no stub resource is given.
		setImageEntity(image, 0);
	}

	public boolean containsImageEntity(IImageBase image)
	{
		return image != null && image.equals(mImage);
	}

	public void setImageEntity(IImageBase image, @DrawableRes int emptyStub)
	{
		//Load new url if it is really new
		if (image != null && image.equals(mImage))
		{
			return;
		}

		mTarget.clean();

		mImage = image;
		// Clears the old bitmap so the previous entity's image is not shown while the new one
		// loads.
		setImageBitmap(null);

		// The stub is resolved only once; a later call with a different resource id keeps the
		// first stub.
		if (mEmptyStub == null && emptyStub != 0)
		{
			mEmptyStub = ContextCompat.getDrawable(getContext(), emptyStub);
		}

		if (mImage != null && !isImageUrlEmpty())
		{
			mHasDrawable = false;
			tryLoadSizedDrawable();
		} else
		{
			// Setting the flag here stops dispatchDraw from posting loads when there is no URL to
			// load.
			mHasDrawable = true;
			stopRefreshing();
			if (mEmptyStub != null)
			{
				setImageDrawable(mEmptyStub);
			}
		}
	}

	public void setPredefinedWidth(int predefinedWidth)
	{
		mPredefinedWidth = predefinedWidth;
	}

	public void setWidthPaddingInPercents(int percents)
	{
		mWidthPaddingInPercents = percents;
	}

	public boolean isImageUrlEmpty()
	{
		// Probes the sized URL first and then the URL for 1×1; the result is true only if both are
		// empty.
		return mImage == null ||
				(TextUtils.isEmpty(getUrl()) && TextUtils.isEmpty(
						mImage.getImageUrl(1, 1)));
	}

	public void useIconCache(boolean use)
	{
		mUseIconCache = use;
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A non-null result carries replacement measure specs from the size controller.
		final ViewSizeController.Size measuredSize = mSizeController.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measuredSize == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else
		{
			super.onMeasure(measuredSize.getWidthMeasuredSpec(), measuredSize.getHeightMeasuredSpec());
		}
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		final ViewSizeController.Layout layoutParams = mSizeController.onLayout(changed, left, top, right, bottom);
		if (layoutParams == null)
		{
			super.onLayout(changed, left, top, right, bottom);
		} else
		{
			super.onLayout(changed, layoutParams.getLeft(), layoutParams.getTop(), layoutParams.getRight(), layoutParams.getBottom());
		}
	}


	@Override
	public void requestLayout()
	{
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// This condition reduces to "not both dimensions MATCH_PARENT", since WRAP_CONTENT is
		// never MATCH_PARENT. So a view that matches its parent in both directions, or has no
		// layout params, skips layout passes when its image changes.
		if (layoutParams != null && (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT))
		{
			super.requestLayout();
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onVisibilityChanged(@NonNull final View changedView, final int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Becoming visible restarts loading only for refreshable entities not already refreshing.
		// Becoming INVISIBLE or GONE stops the timer and any pending load.
		if (visibility == VISIBLE && isRefreshable() && !mIsRefreshing)
		{
			tryLoadSizedDrawable();
		} else if (visibility == INVISIBLE || visibility == GONE)
		{
			stopRefreshing();
		}
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		// The shader belongs to mBitmapPaint, which the superclass provides. The rounded rectangle
		// covers the whole view and ignores padding; sendRequest resizes the image to the view
		// size so the image matches it.
		if (mCornerRadius > 0 && mBitmapPaint.getShader() != null)
		{
			RECT.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(RECT, mCornerRadius, mCornerRadius, mBitmapPaint);
		} else
		{
			super.onDraw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// removeCallbacks before post keeps at most one pending load no matter how often the view
		// draws while empty.
		if (getDrawable() == null || !mHasDrawable)
		{
            removeCallbacks(mLoadFromCacheRunnable);
			post(mLoadFromCacheRunnable);
		}
	}

	@Override
	protected void animateFade()
	{
		// Refresh results replace an image already on screen, so they appear without a fade.
		if (!mIsRefreshedImage && mAnimation != null && isShown())
		{
			startAnimation(mAnimation);
		}
	}

	/**
	 * @param blurRadius 0 means no blur
	 */
	public void setBlurRadius(final int blurRadius)
	{
		// postInvalidate is used so the call may come from any thread.
		if (mBlurRadius != blurRadius)
		{
			mBlurRadius = blurRadius;
			postInvalidate();
		}
	}

	public void useOfflineCache(final boolean useOfflineCache)
	{
		mUseOfflineCache = useOfflineCache;
	}

	protected void blurDrawableAsync(Drawable drawable)
	{
		// The conversion and blur run on a background thread; onPostExecute applies the result on
		// the UI thread and ignores a null result.
		new AsyncTask<Drawable, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Drawable... params)
			{
				Bitmap bitmap = drawableToBitmap(params[0]);
				return blur(getContext(), bitmap, mBlurRadius);
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				if (result != null)
				{
					setBitmapInternal(result);
				}
			}
		}.execute(drawable);
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap;

		// A BitmapDrawable hands back its own bitmap without copying; other drawables are drawn
		// into a new ARGB_8888 bitmap at their intrinsic size.
		if (drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}

		bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	protected void blurBitmapAsync(final Bitmap bitmap)
	{
		new AsyncTask<Bitmap, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Bitmap... params)
			{
				return blur(getContext(), params[0], mBlurRadius);
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				if (result != null)
				{
					setBitmapInternal(result);
				}
			}
		}.execute(bitmap);
	}

	/**
	 * This is an identity hook that subclasses override to do the actual blur; it runs on the
	 * background thread of the async tasks above.
	 */
	protected Bitmap blur(Context context, Bitmap bitmap, int radius)
	{
		return bitmap;
	}

	/**
	 * Sets drawable to ImageView and performs post operations for this
	 */
	protected void setDrawableInternal(Drawable drawable)
	{
		// Like setBitmapInternal but for drawables; it does not notify the BitmapLoadingListener.
		mHasDrawable = true;
		setImageDrawable(drawable);
		startRefreshingIfNeeded();
		if (mLoadingListener != null)
		{
			mLoadingListener.onImageLoaded();
		}
	}

	/**
	 * Sets bitmap to ImageView and performs post operations for this
	 */
	protected void setBitmapInternal(Bitmap bitmap)
	{
		mHasDrawable = true;
		setImageBitmap(bitmap);
		// Each successful load schedules the next refresh, which keeps a refreshable image on its
		// cycle.
		startRefreshingIfNeeded();
		if (mLoadingListener != null)
		{
			mLoadingListener.onImageLoaded();
		}
		if (mBitmapListener != null)
		{
			mBitmapListener.onBitmapLoaded(bitmap);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// When the window becomes visible with an image already shown, the refresh runs at once
		// instead of waiting a full period.
		if (visibility == VISIBLE && mHasDrawable && isRefreshable())
		{
			mIsRefreshing = true;
			refreshCache();
		} else
		{
			stopRefreshing();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopRefreshing();
		super.onDetachedFromWindow();
	}

	/**
	 * Stops refresh process
	 */
	public void stopRefreshing()
	{
		mIsRefreshing = false;
		removeCallbacks(mRefreshTask);
		removeCallbacks(mLoadFromCacheRunnable);
	}

	/**
	 * Starts refresh process depends on IImageBase refresh rate
	 */
	private void startRefreshingIfNeeded()
	{
		// For example, a refresh rate of 30 posts mRefreshTask after 30000 ms, but only while
		// mIsRefreshing is set; a rate of 0 or less schedules nothing.
		if (mImage != null)
		{
			removeCallbacks(mRefreshTask);
			final long refreshRate = mImage.getRefreshRate();
			if (refreshRate > 0 && mIsRefreshing)
			{
				postDelayed(mRefreshTask, refreshRate * MILLISECONDS_IN_SECOND);
			}
		}
	}

	/**
	 * Loads url to image view via Picasso
	 */
	public void loadFromCache()
	{
		final String url = getUrl();
		//We use for loading width and height of view if we can
		if (getLoadWidth() > 0 && getLoadHeight() > 0 && !mTarget.isLoading())
		{
			final boolean isRefreshable = isRefreshable();
			// The refresh cycle starts only if the view is actually on screen.
			if (isRefreshable && !mIsRefreshing && isShown())
			{
				mIsRefreshing = true;
			}
			if (!TextUtils.isEmpty(url))
			{
				// Marks this as a first load so animateFade plays.
				mIsRefreshedImage = false;
				sendRequest(url, isRefreshable);
			}
		}
	}

	private void sendRequest(final String url, final boolean isRefreshable)
	{
		// Cancels any earlier request aimed at the shared target so a late result cannot overwrite
		// this one.
		getCache().cancelRequest(mTarget);
		final RequestCreator requestCreator = getCache().load(url).noFade();
		final String urlLow = url.toLowerCase(Locale.US);
		// JPEGs carry no alpha, so decoding them as RGB_565 uses 2 bytes per pixel instead of 4.
		// Auto-crop applies only to unblurred JPEGs; the shadow applies only to other images or to
		// blurred JPEGs.
		if ((urlLow.endsWith(".jpeg") || urlLow.endsWith(".jpg")) && mBlurRadius == 0)
		{
			if (!TV_QUALITY_IMAGES)
			{
				requestCreator.config(Bitmap.Config.RGB_565);
			}
			if (mUseAutoCrop)
			{
				requestCreator.transform(AUTO_CROP_TRANSFORMATION);
			}
		} else if (mUseShadow)
		{
			requestCreator.transform(SHADOW_TRANSFORMATION);
		}
		if (mSizeProportionPaddingTransformation != null)
		{
			requestCreator.transform(mSizeProportionPaddingTransformation);
		}
		// Offline, only cached data is used. For refreshable images, NO_CACHE skips the disk cache
		// so a fresh copy is fetched.
		if (ConnectionManager.isOffline())
		{
			requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
		} else if (isRefreshable)
		{
			requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
		}
		// Resizing to the view size lets the rounded drawing in onDraw fill the view exactly.
		if (mCornerRadius > 0)
		{
			requestCreator.resize(getLoadWidth(), getLoadHeight()).centerCrop();
		}
		requestCreator.into(mTarget);
	}

	/**
	 * Reloads the image bypassing the memory cache
	 */
	public void refreshCache()
	{
		// Unlike sendRequest, this applies no transformations and does not check the in-flight
		// flag. MemoryPolicy.NO_CACHE neither reads nor stores the memory cache, so each refresh
		// fetches a new copy.
		if (isRefreshable() && !mIsRefreshing && isShown())
		{
			mIsRefreshing = true;
		}
		final String url = getUrl();
		if (!TextUtils.isEmpty(url) && isShown() && mHasDrawable && !ConnectionManager.isOffline())
		{
			mIsRefreshedImage = true;

			final RequestCreator request = getCache().load(url);
			final String urlLow = url.toLowerCase(Locale.US);
			// RGB_565 is used here only when there is no blur, no padding transformation and no
			// TV-quality flag, and the URL is a JPEG.
			if (mBlurRadius == 0 && mSizeProportionPaddingTransformation == null && !TV_QUALITY_IMAGES
					&& (urlLow.endsWith(".jpeg") || urlLow.endsWith(".jpg")))
			{
				request.config(Bitmap.Config.RGB_565);
			}
			if (ConnectionManager.isOffline())
			{
				request.networkPolicy(NetworkPolicy.OFFLINE);
			}
			request.noFade().memoryPolicy(MemoryPolicy.NO_CACHE).into(mTarget);
		}
	}

	protected void setCornerRadius(final float cornerRadius)
	{
		mCornerRadius = cornerRadius;
	}

	protected boolean hasDrawable()
	{
		return mHasDrawable;
	}

	protected void resetHasDrawable()
	{
		mHasDrawable = false;
	}

	public BaseImageView(final Context context)
	{
		super(context);
		mSizeController = new ViewSizeController(this);
	}

	public BaseImageView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BaseImageView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		mSizeController = new ViewSizeController(this, attrs);

		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BaseImageView, 0, 0);
		try
		{
			mCornerRadius = a.getDimension(R.styleable.BaseImageView_corner_radius, 0);
			mBlurRadius = a.getInt(R.styleable.BaseImageView_blur_radius, 0);
			mUseIconCache = a.getBoolean(R.styleable.BaseImageView_use_icon_cache, false);
			mUseAutoCrop = a.getBoolean(R.styleable.BaseImageView_use_auto_crop, false);
			mUseShadow = a.getBoolean(R.styleable.BaseImageView_use_shadow, false);
			mEnablePreload = a.getBoolean(R.styleable.BaseImageView_enable_preload, false);
			mImageAspectRatio = a.getFloat(R.styleable.BaseImageView_image_aspect_ratio, 0);
			mUseOfflineCache = a.getBoolean(R.styleable.BaseImageView_use_offline_cache, false);
			setSizeProportionPadding(a.getFloat(R.styleable.BaseImageView_size_proportion_padding, 0f));

			// -1 marks an absent attribute, so no stub is loaded.
			final int empty_stub = a.getResourceId(R.styleable.BaseImageView_empty_stub, -1);
			if (empty_stub != -1)
			{
				mEmptyStub = ContextCompat.getDrawable(getContext(), empty_stub);
			}

		} finally
		{
			a.recycle();
		}
		// A src drawable set in XML is blurred right after construction when blur_radius is
		// positive.
		if (mBlurRadius > 0 && getDrawable() != null)
		{
			blurDrawableAsync(getDrawable());
		}
	}

	/**
	 * Offline caching takes priority over the icon cache, and the icon cache over the default one.
	 */
	private Picasso getCache()
	{
		return mUseOfflineCache ? getPicassoForOffline(getContext()) :
				mUseIconCache ? getPicassoForIcons(getContext()) : getPicasso(getContext());
	}

	private static Picasso getPicassoForIcons(final Context context)
	{
		if (mIconCache == null)
		{
			final Context appContext = context.getApplicationContext();
			final Picasso.Builder builder = new Picasso.Builder(appContext);
			// Sharing one memory cache means an image loaded through any of the three instances
			// can serve the same request key from the others.
			builder.memoryCache(getPicassoCache(appContext)); //shared BaseImageView memory cache
			mIconCache = builder.build();
		}
		return mIconCache;
	}

	private static LruCache getPicassoCache(final Context context)
	{
		if (mPicassoCache == null)
		{
			//We use memory cache size = 1/12th of the available for application memory
			mPicassoCache = new LruCache(calculateMemoryCacheSize(context));
		}
		return mPicassoCache;
	}

	public static Picasso getPicasso(final Context context)
	{
		if (mDefaultCache == null)
		{
			final Context appContext = context.getApplicationContext();
			final Picasso.Builder builder = new Picasso.Builder(appContext);
			builder.memoryCache(getPicassoCache(appContext));
			// Only the default instance downloads through the app's OkHttp client; the icon
			// instance uses Picasso's built-in downloader.
			builder.downloader(new OkHttp3Downloader(OkHttp.getDefaultOkHttpClient()));
			mDefaultCache = builder.build();
		}
		return mDefaultCache;
	}

	public static Picasso getPicassoForOffline(final Context context)
	{
		if (mOfflineCache == null)
		{
			final Context appContext = context.getApplicationContext();
			final Picasso.Builder builder = new Picasso.Builder(appContext);
			builder.memoryCache(getPicassoCache(appContext));
			// This instance gets its own OkHttp disk cache, sized by CacheHelper for that
			// directory, so images remain available offline.
			final File cacheDir = CacheHelper.createPicassoOfflineCacheDir(context);
			final OkHttpClient client = OkHttp.getDefaultOkHttpClient().newBuilder().cache(new Cache(cacheDir,
					CacheHelper.calculateDiskCacheSize(cacheDir))).build();

			builder.downloader(new OkHttp3Downloader(client));
			mOfflineCache = builder.build();
		}
		return mOfflineCache;
	}

	public static void clearMemoryCache()
	{
		// Clears the cache shared by all three Picasso instances; it does nothing if no instance
		// has been built yet.
		if (mPicassoCache != null)
		{
			mPicassoCache.clear();
		}
	}

	static int calculateMemoryCacheSize(final Context context)
	{
		final ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		final int memoryClass = largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                am.getLargeMemoryClass() : am.getMemoryClass();
		// For example, a memory class of 192 MB gives 192 × 1048576 / 12 = 16777216 bytes. The
		// long literals keep the multiplication from overflowing an int.
		return (int) (1024L * 1024L * memoryClass / 12);
	}

	private void tryLoadSizedDrawable()
	{
		// Reloads happen only when nothing is shown yet or the entity is refreshable, and only
		// while the view itself is VISIBLE.
		if ((!mHasDrawable || isRefreshable()) && mImage != null && getVisibility() == VISIBLE)
		{
			fillPredefinedWidthIfNeeded();
			// Known predefined sizes let the load start before layout; otherwise the load waits
			// for a real size, through a pre-draw listener if needed.
			if (mPredefinedWidth > 0 && mPredefinedHeight > 0)
			{
				//Load image immediately if we know width and height from predefined dimensions
				requestPreLoad();
			} else if (getWidth() > 0 && getHeight() > 0)
			{
				loadAgain();
			} else
			{
				final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
				if (viewTreeObserver.isAlive())
				{
					viewTreeObserver.addOnPreDrawListener(new PreDrawListener(this, viewTreeObserver));
				}
			}
		}
	}

	private void fillPredefinedWidthIfNeeded()
	{
		// Only explicit pixel sizes count; MATCH_PARENT and WRAP_CONTENT are negative and are
		// skipped.
		if (mEnablePreload)
		{
			final ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null)
			{
				final int width = params.width;
				final int height = params.height;
				if (height > 0 && width > 0)
				{
					mPredefinedHeight = height;
					mPredefinedWidth = width;
				}
			}
		}
	}

	private String getUrl()
	{
		if (mImage == null)
		{
			return null;
		} else if (mUseOfflineCache)
		{
			return mImage.getImageUrl();
		} else
		{
			int width = getLoadWidth();
			int height = getLoadHeight();
			if (mSizeProportionPaddingTransformation != null)
			{
				// For example, 400×400 with factor 0.1 becomes 320×320, since compound assignment
				// truncates to int; 10% width padding then makes the width 288. An aspect ratio of
				// 1.5 would then replace the width with 320 × 1.5 = 480.
				width -= 2 * mSizeProportionPaddingTransformation.sizeProportionPadding * width;
				height -= 2 * mSizeProportionPaddingTransformation.sizeProportionPadding * height;
			}
			if (mWidthPaddingInPercents > 0)
			{
				width -= width * mWidthPaddingInPercents / 100.0;
			}
			if (width > 0 && height > 0)
			{
				ImageView.ScaleType scaleType = getScaleType();
				if (mImageAspectRatio != 0f)
				{
					width = (int) (height * mImageAspectRatio);
					scaleType = ImageView.ScaleType.CENTER_CROP;
				}
				if (scaleType == ImageView.ScaleType.CENTER_CROP)
				{
					return mImage.getImageUrl(width, height, ImageView.ScaleType.CENTER_CROP);
				} else
				{
					return mImage.getImageUrl(width, height);
				}
			} else
			{
				// When the size is still unknown or padded down to zero, the unsized URL is used.
				return mImage.getImageUrl();
			}
		}
	}

	private void loadAgain()
	{
        removeCallbacks(mLoadFromCacheRunnable);
		post(mLoadFromCacheRunnable);
	}

	private void requestPreLoad()
	{
		if (mPredefinedHeight > 0 && mPredefinedWidth > 0)
		{
            removeCallbacks(mPreLoadRunnable);
			post(mPreLoadRunnable);
		}
	}

	private boolean isRefreshable()
	{
		return mImage != null && mImage.getRefreshRate() > 0;
	}

	private int getLoadWidth()
	{
		// The measured width takes priority; the predefined width is only a fallback.
		final int width = getWidth();
		if (width <= 0)
		{
			return mPredefinedWidth;
		} else
		{
			return width;
		}
	}

	private int getLoadHeight()
	{
		final int height = getHeight();
		if (height <= 0)
		{
			return mPredefinedHeight;
		} else
		{
			return height;
		}
	}

	/**
	 * Averages perceived brightness over fully opaque pixels only. The weights 0.299, 0.587 and
	 * 0.114 are scaled by 10000, and dividing by 100 per pixel keeps two extra digits. For
	 * example, one opaque white pixel gives 2550000 / 100 = 25500, and 25500 / 100 = 255. With no
	 * opaque pixels, the sum 0 is returned.
	 */
	private static int getBitmapRelativeLuminance(int[] pixels)
	{
		long sum = 0;
		int count = 0;
		for (int i = pixels.length - 1; i >= 0; i--)
		{
			final int pixel = pixels[i];
			if ((pixel >>> 24) == 255) //Non-transparent
			{
				sum += (((pixel >> 16) & 0xFF) * 2990 + ((pixel >> 8) & 0xFF) * 5870 + (pixel & 0xFF) * 1140) / 100;
				count++;
			}
		}

		return (int) (count > 0 ? sum / (count * 100L) : sum);
	}

	/**
	 * Finds dark left and right borders. A column whose average luminance is below 25 sets the
	 * base, and scanning stops at the first pixel differing from the base by more than 15. If the
	 * first column is not dark, that side is left uncropped. The top and bottom are never cropped.
	 */
	private static int[] getCropRectangle(final int[] pixels, final int width, final int height)
	{
		//Get left border
		boolean isXFound = false;
		int left = 0;
		int baseLuminance = -1;
		for (int x = 0; x < width && !isXFound; x++)
		{
			int sumLuminance = 0;
			for (int y = 0; y < height; y++)
			{
				final int p = pixels[y * width + x];
				final int luminance = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
				sumLuminance += luminance;
				if (baseLuminance != -1 && Math.abs(baseLuminance - luminance) > BORDER_LUMINANCE_DIFF)
				{
					isXFound = true;
					// left is the column before the first differing one. For example, with dark
					// columns 0 to 9 in a 100-pixel width, left is 9.
					left = x - 1;
					break;
				}
			}
			final int averageLuminance = sumLuminance / height;
			if (baseLuminance == -1 && averageLuminance < BORDER_LUMINANCE)
			{
				left = x;
				baseLuminance = averageLuminance;
			} else if (baseLuminance == -1)
			{
				break;
			}
		}

		//Get right border
		boolean isRightXFound = false;
		int right = width;
		baseLuminance = -1;
		for (int x = width - 1; x >= 0 && !isRightXFound; x--)
		{
			int sumLuminance = 0;
			for (int y = 0; y < height; y++)
			{
				final int p = pixels[y * width + x];
				final int luminance = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
				sumLuminance += luminance;
				if (baseLuminance != -1 && Math.abs(baseLuminance - luminance) > BORDER_LUMINANCE_DIFF)
				{
					isRightXFound = true;
					// right is an exclusive bound. For example, with dark columns 90 to 99, the
					// first differing column is 89 and right becomes 90.
					right = x + 1;
					break;
				}
			}
			final int averageLuminance = sumLuminance / height;
			if (baseLuminance == -1 && averageLuminance < BORDER_LUMINANCE)
			{
				right = x;
				baseLuminance = averageLuminance;
			} else if (baseLuminance == -1)
			{
				break;
			}
		}

		// Borders thinner than MIN_BORDER_WIDTH are dropped. A uniformly dark image ends with
		// right at width minus 1, which this resets to width.
		left = (left >= MIN_BORDER_WIDTH) ? left : 0;
		right = (width - right >= MIN_BORDER_WIDTH) ? right : width;
		return new int[] { left, 0, right, height };
	}

	/**
	 * Fills a larger bitmap with the shadow color and draws the picture centered on it, so
	 * transparent areas show that color. Padding is 4 × density / 160; for example, density 480
	 * gives 12 px, or 6 per side. The source is recycled, as Picasso requires when a
	 * transformation returns a new bitmap.
	 */
	private static Bitmap replaceBitmapAlphaWithShadow(final Bitmap picture, final int shadowColor)
	{
		if (picture == null || picture.getConfig() == null)
		{
			return null;
		} else
		{
			//Add shadow padding of 4dp in total, split evenly around the picture
			final int shadowPadding = 4 * picture.getDensity() / 160;
			final int shadowWidth = picture.getWidth() + shadowPadding;
			final int shadowHeight = picture.getHeight() + shadowPadding;
			final Bitmap result = Bitmap.createBitmap(shadowWidth, shadowHeight, picture.getConfig());
			if (result == null || result.isRecycled())
			{
				return picture;
			} else
			{
				Canvas canvas = new Canvas(result);
				Paint paint = new Paint();
				paint.setColor(shadowColor);
				final RectF rect = new RectF(0, 0, shadowWidth, shadowHeight);
				canvas.drawRect(rect, paint);
				final float shadowOffset = shadowPadding >> 1;
				canvas.drawBitmap(picture, shadowOffset, shadowOffset, null);
				picture.recycle();
				return result;
			}
		}
	}

	private static int getShadowColor(final int luminance)
	{
		// Both colors have 0xAA alpha: semi-opaque black for bright images and semi-opaque white
		// for the others.
		return luminance > BRIGHT_IMAGE_LUMINANCE ? 0xAA000000 : 0xAAFFFFFF;
	}

	private class LoadFromCacheRunnable implements Runnable
	{
		@Override
		public void run()
		{
			loadFromCache();
		}
	}

	private static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener
	{
		/**
		 * Weak references keep this listener from holding the view or a stale observer alive.
		 */
		final WeakReference<BaseImageView> targetRef;
		final WeakReference<ViewTreeObserver> observerRef;

		public PreDrawListener(final BaseImageView targetRef, final ViewTreeObserver viewTreeObserver)
		{
			this.targetRef = new WeakReference<>(targetRef);
			observerRef = new WeakReference<>(viewTreeObserver);
		}

		@Override
		public boolean onPreDraw()
		{
			final ViewTreeObserver observer = observerRef.get();
			if (observer != null && observer.isAlive())
			{
				BaseImageView target = targetRef.get();
				if (target == null)
				{
					observer.removeOnPreDrawListener(this);
				} else
				{
					final int width = target.getMeasuredWidth();
					final int height = target.getMeasuredHeight();
					// The listener stays registered until a positive measured size appears, then
					// removes itself and posts the load. It always returns true so drawing is
					// never cancelled.
					if (width > 0 && height > 0)
					{
						observer.removeOnPreDrawListener(this);
						observerRef.clear();
						targetRef.clear();
						target.loadAgain();
					}
				}
			}
			return true;
		}
	}

	private static class AutoCropTransformation implements Transformation
	{
		@Override
		public Bitmap transform(final Bitmap source)
		{
			if (source != null)
			{
				final int width = source.getWidth();
				final int height = source.getHeight();
				final int[] pixels = new int[width * height];
				source.getPixels(pixels, 0, width, 0, 0, width, height);

				final int[] cropRect = getCropRectangle(pixels, width, height);
				int left = cropRect[0];
				int top = cropRect[1];
				int right = cropRect[2];
				int bottom = cropRect[3];

				// Crops only if the rectangle changed and both sides keep more than a third of
				// their size; for example, a 300-pixel width must keep over 100 pixels, or the
				// source is returned unchanged.
				if ((right - left != width || bottom - top != height) &&
						right - left > width / 3 && bottom - top > height / 3)
				{
					final Bitmap bmp = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
					source.recycle();
					return bmp;
				}
			}
			return source;
		}

		@Override
		public String key()
		{
			// Picasso adds this key to the cache key, so cropped and uncropped results are stored
			// apart.
			return "autocrop()";
		}
	}

	private static class AutoShadowTransformation implements Transformation
	{
		@Override
		public Bitmap transform(final Bitmap source)
		{
			if (source != null && source.hasAlpha())
			{
				final int width = source.getWidth();
				final int height = source.getHeight();
				final int[] pixels = new int[width * height];
				source.getPixels(pixels, 0, width, 0, 0, width, height);

				final int relativeLuminance = getBitmapRelativeLuminance(pixels);
				final int bgColor = getShadowColor(relativeLuminance);

				// Only the bottom-right pixel is checked; if it is nearly opaque (alpha above
				// 250), the image is returned without a shadow.
				if ((pixels[pixels.length - 1] >>> 24) <= 250)
				{
					return replaceBitmapAlphaWithShadow(source, bgColor);
				}
			}
			return source;
		}

		@Override
		public String key()
		{
			return "autoshadow()";
		}
	}

	/**
	 * For example, a 200×100 bitmap with factor 0.1 gets 20 px of horizontal and 10 px of vertical
	 * padding, giving a 240×120 ARGB_8888 result.
	 */
	private static class SizeProportionPaddingTransformation implements Transformation
	{
		final float sizeProportionPadding;

		private SizeProportionPaddingTransformation(final float padding)
		{
			sizeProportionPadding = padding;
		}

		@Override
		public Bitmap transform(final Bitmap source)
		{
			if (source != null)
			{
				final int width = source.getWidth();
				final int height = source.getHeight();
				final int widthPadding = (int) (width * sizeProportionPadding);
				final int heightPadding = (int) (height * sizeProportionPadding);
				final Bitmap result = Bitmap.createBitmap(width + 2 * widthPadding, height + 2 * heightPadding, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(result);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(source, widthPadding, heightPadding, null);
				source.recycle();
				return result;
			}
			return source;
		}

		@Override
		public String key()
		{
			// Including the factor in the key keeps results with different paddings cached
			// separately.
			return "SizeProportionPaddingTransformation(" + sizeProportionPadding + ")";
		}
	}
}
