/*
 * Loads screen background images on an io thread and shows them through the leanback
 * BackgroundManager. Switching from one image to another waits briefly, and images with a non-zero
 * refreshRate are reloaded periodically. Every load goes through setBackgroundFromImageDelayed,
 * which cancels any pending load so only the newest request can land. Results arrive on the UI
 * thread and are cached, so attach can restore the bitmap without reloading. Call attach when the
 * screen becomes visible and detach when it leaves; detach cancels loads and releases the manager.
 */
package com.talnemex.androidtv.background

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorRes
import androidx.leanback.app.BackgroundManager
import androidx.core.content.ContextCompat
import android.util.DisplayMetrics
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.signature.EmptySignature
import com.bumptech.glide.signature.StringSignature
import com.talnemex.androidtv.R
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class BackgroundHelper(private val activity: Activity) {

    private val metrics = DisplayMetrics().also {
        activity.windowManager.defaultDisplay.getMetrics(it)
    }
    private val backgroundManager = BackgroundManager.getInstance(activity).also {
        // Release happens explicitly in detach rather than automatically on stop.
        it.setAutoReleaseOnStop(false)
    }

    private var backgroundSubscription: Subscription? = null
    /**
     * lastSetImage is the latest request, while lastShownImage is the image whose bitmap was last
     * delivered, so the two differ while a load is pending.
     */
    private var lastSetImage: IImageBase? = null
    private var lastShownImage: IImageBase? = null

    private var lastLoadedBitmap: Bitmap? = null

    fun setBackgroundFromImage(image: IImageBase?) {
        // A null image always passes this check, so clearing is never skipped. From no image, or
        // to null, the change applies at once; otherwise it waits 500 ms, or 700 ms if the new
        // image refreshes. While detached, only lastSetImage is recorded, and attach applies it
        // later.
        if (lastSetImage != image || image == null) {
            val hadImage = lastSetImage != null
            lastSetImage = image
            if (backgroundManager.isAttached) {
                if (!hadImage) {
                    setBackgroundFromImageImmediate(image)
                } else {
                    if (image != null) {
                        setBackgroundFromImageInternal(image)
                    } else {
                        setBackgroundFromImageImmediate(image)
                    }
                }
            }
        }
    }

    fun attach() {
        if (!backgroundManager.isAttached) {
            backgroundManager.attach(activity.window)
        }
        // The cached bitmap is reused only if it belongs to the current request; a refreshing
        // image then restarts its reload cycle after the switch delay.
        if (lastLoadedBitmap != null && lastShownImage == lastSetImage) {
            backgroundManager.setBitmap(lastLoadedBitmap)
            if (lastSetImage != null && lastSetImage!!.refreshRate != 0) {
                setBackgroundFromImageInternal(lastSetImage)
            }
        } else if (lastSetImage != null) {
            setBackgroundFromImageImmediate(lastSetImage)
        }
    }

    fun detach() {
        dropBackgroundSubscription()
        backgroundManager.release()
    }

    private fun setBackgroundFromImageInternal(image: IImageBase?) {
        // For example, refreshRate 30 gives a 700 ms delay, while refreshRate 0 gives 500 ms.
        val delay = if (image != null && image.refreshRate > 0) DETAILS_POST_NO_CACHE_DELAY else DETAILS_POST_CACHED_DELAY
        setBackgroundFromImageDelayed(image, delay)

    }

    private fun setBackgroundFromImageImmediate(image: IImageBase?) {
        setBackgroundFromImageDelayed(image, 0L)
    }

    private fun setBackgroundFromImageDelayed(image: IImageBase?, delayMs: Long) {
        // Cancelling first keeps at most one load pending, so an older, slower load cannot
        // overwrite a newer background.
        dropBackgroundSubscription()
        backgroundSubscription = loadImage(activity, image, metrics.widthPixels, metrics.heightPixels)
            .delaySubscription(delayMs, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.from { activity.runOnUiThread(it) })
            .subscribeBy {
                // A null result, from a null image or a failed load, is cached and passed to
                // setBitmap like any other.
                lastLoadedBitmap = it
                lastShownImage = image
                dropBackgroundSubscription()
                if (backgroundManager.isAttached) {
                    backgroundManager.setBitmap(it)
                    if (needRefresh(image)) {
                        // With refreshRate 60, the next load is subscribed after 60000 ms;
                        // getSignature yields a new key by then, so the image is fetched again.
                        setBackgroundFromImageDelayed(image, image!!.refreshRate * 1000L)
                    }
                }
            }

    }

    private fun dropBackgroundSubscription() {
        backgroundSubscription?.unsubscribe()
        backgroundSubscription = null
    }

    internal class ColorFilterTransformation(context: Context, @ColorRes colorRes: Int) : BitmapTransformation(context) {

        private val color = ContextCompat.getColor(context, colorRes)

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Draws the source into a same-sized bitmap, taken from the pool when possible,
            // tinting every drawn pixel with the overlay colour; SRC_ATOP keeps the source's
            // transparency.
            val width = toTransform.width
            val height = toTransform.height

            val config = toTransform.config ?:
                Bitmap.Config.ARGB_8888

            val bitmap = pool.get(width, height, config) ?:
                Bitmap.createBitmap(width, height, config)

            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            canvas.drawBitmap(toTransform, 0f, 0f, paint)
            return bitmap
        }

        override fun getId(): String {
            // Glide folds this id into its cache key, so results with different colours are cached
            // apart.
            return "ColorFilterTransformation(color=$color)"
        }

    }

    companion object {

        private val DETAILS_POST_CACHED_DELAY = 500L

        private val DETAILS_POST_NO_CACHE_DELAY = 700L

        private fun loadImage(context: Context, image: IImageBase?, width: Int, height: Int): Observable<Bitmap?> {
            // Runs Glide's blocking get on the io scheduler and skips the memory cache. It emits
            // null for a null image or on any Throwable, so the subscriber never sees an error.
            return Observable.fromCallable {
                var bitmap : Bitmap? = null
                if (image != null) {
                    LogTv.d(context, "load bitmap", image.imageUrl)
                    try {
                        bitmap = Glide.with(context).load(image.getImageUrl(width, height, ImageView.ScaleType.CENTER_CROP))
                            .asBitmap()
                            .transform(ColorFilterTransformation(context, R.color.leanback_background_overlay_color))
                            .skipMemoryCache(true)
                            .signature(getSignature(image))
                            .into(Int.MIN_VALUE, Int.MIN_VALUE)
                            .get()
                    } catch (e: Throwable) {
                        LogTv.e(context, "load bitmap error", e)
                    }
                }
                bitmap
            }.subscribeOn(Schedulers.io())
        }

        // Changes every refresh period so that refreshing images are reloaded
        private fun getSignature(image: IImageBase?): Key = if (image != null && image.refreshRate != 0) {
            // For example, with refreshRate 60 at 125000 ms, 125000 / 60000 = 2, and the key stays
            // "2" until 180000 ms.
            StringSignature((System.currentTimeMillis() / (image.refreshRate * 1000)).toString())
        } else {
            EmptySignature.obtain()
        }

        private fun needRefresh(image: IImageBase?) = image != null && image.refreshRate != 0
    }

}
