/*
 * Builds a circular avatar drawable of size by size pixels off the main thread and delivers it on
 * the main thread. The AvatarInfo image variant decides the source: a web image loaded through
 * Glide, a tinted resource, or the first letter of a name. If the chosen source yields nothing,
 * the whole result is null. Otherwise the image is stacked over a solid background colour, plus an
 * overlay for the current user. The stack is drawn into a bitmap and wrapped in a rounded drawable
 * with radius size/2, so it comes out as a circle.
 */
package com.talnemex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.talnemex.kotlin.extensions.rx.Rx
import com.talnemex.lib.R
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.widgets.IImageBase
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object AvatarImageBuilder {
    /**
     * Subscribing on the io scheduler matters because the web branch blocks while Glide loads.
     */
    fun build(context: Context, info: AvatarInfo, size: Int): Single<Drawable?> =
            Rx.single { buildImageInternal(context, info, size) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    private fun loadUserAvatar(context: Context, size: Int, image: IImageBase?): Drawable? {
        if (image == null) return null
        return try {
            // get() blocks until the image is loaded at size by size; any failure, including the
            // cast, yields null.
            ImageUtils.loadImage(context, image)
                    .into(size, size)
                    .get() as GlideDrawable
        } catch (e: Exception) {
            null
        }
    }

    private fun getNewUserAvatar(context: Context, resource: Int) : Drawable {
        val drawable = ContextCompat.getDrawable(context, resource)
        drawable?.let {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.user_avatar_for_new))
        }
        // Falls back to an empty ColorDrawable, so the resource branch never returns null and
        // never drops the avatar.
        return drawable ?: ColorDrawable()
    }

    private fun getNamedUserAvatar(context: Context, size: Int, name: String?): Drawable? {
        if (name.isNullOrEmpty()) return null

        return TextDrawable.builder(context).beginConfig()
                .textColorRes(R.color.user_avatar_for_name)
                .sizePix(size, size)
                .bold()
                .backgroundColorRes(android.R.color.transparent)
                .endConfig().buildRound(name.substring(0, 1).toUpperCase())
    }

    internal fun buildImageInternal(context: Context, info: AvatarInfo, size: Int): Drawable? {
        // A null from any branch ends the build with null, so no background-only avatar is
        // produced.
        val imageDrawable = when (info.image) {
            is AvatarInfo.InternalImage.Web -> loadUserAvatar(context, size, info.image.image)
            is AvatarInfo.InternalImage.Resource -> getNewUserAvatar(context, info.image.resource)
            is AvatarInfo.InternalImage.Letter -> getNamedUserAvatar(context, size, info.image.letter)
        } ?: return null

        val userAvatarDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.user_avatar_background))

        // Layer order is drawing order: background first, then the image, then the optional
        // overlay on top.
        val layers = mutableListOf<Drawable>(userAvatarDrawable, imageDrawable).apply {
            if (info.currentUser)
                ContextCompat.getDrawable(context, R.drawable.circle_profile_avatar_current_overlay)?.let(::add)
        }

        // Example: size 96 gives a 96 by 96 bitmap with corner radius 48, which makes a full
        // circle.
        return RoundedBitmapDrawableFactory.create(
                context.resources, drawableToBitmap(LayerDrawable(layers.toTypedArray()), size)
        ).apply { cornerRadius = (size / 2).toFloat() }
    }

    private fun drawableToBitmap(drawable: Drawable, size: Int): Bitmap {
        // Bounds must be set before draw, or the layers would draw at their own sizes, not fill
        // the bitmap.
        drawable.setBounds(0, 0, size, size)
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
            drawable.draw(Canvas(it))
        }
    }
}
