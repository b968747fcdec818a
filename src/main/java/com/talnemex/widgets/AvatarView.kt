/*
 * Shows an avatar image that AvatarImageBuilder builds asynchronously from an AvatarInfo, sized to
 * the view's height. The profile and avatar setters both convert their input to AvatarInfo. A
 * changed info, or toggling ignoreCurrent, clears the drawable, cancels any pending build and
 * starts again. A build starts only once the view has a height and no drawable, which is why
 * loadFromCache retries it.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ProfileItem

import rx.Subscription

class AvatarView : BaseImageView {
    private var avatarInfo: AvatarInfo? = null
    private var subscription: Subscription? = null

    /**
     * When true, the image is built with currentUser forced to false, whatever the stored info
     * says.
     */
    var ignoreCurrent = false
        set(value) {
            if (field == value) return
            field = value
            reloadAvatar()
        }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    fun setProfile(profile: ProfileItem?) {
        setAvatar(AvatarInfo.create(
                profile?.avatar?.image,
                profile?.isCurrent == true,
                profile?.isNew == true,
                profile?.name))
    }

    fun setAvatar(avatar: AvatarItem?) {
        setAvatar(AvatarInfo.create(avatar?.image))
    }

    fun setAvatar(newInfo: AvatarInfo?) {
        // An info equal to the stored one triggers no reload.
        if (avatarInfo != newInfo) {
            // The stored info is kept as given; currentUser is cleared at load while ignoreCurrent is set.
            avatarInfo = newInfo
            reloadAvatar()
        }
    }

    private fun reloadAvatar() {
        resetHasDrawable()
        dropSubscription()
        updateAvatar()
    }

    private fun updateAvatar() {
        val currentInfo = avatarInfo?.let { it.copy(currentUser = it.currentUser && !ignoreCurrent) }
        // A height of 0, as before layout, skips the build, so a later loadFromCache call must
        // start it; a pending subscription also blocks a second build.
        if (!hasDrawable() && height > 0 && currentInfo != null && subscription == null) {
            scaleType = ImageView.ScaleType.CENTER
            dropSubscription()
            // On error the drawable is set to null. In both outcomes the subscription is dropped,
            // so the next change can start a new build.
            subscription = AvatarImageBuilder.build(context, currentInfo, height).subscribeBy(
                    onError = {
                        setDrawableInternal(null)
                        dropSubscription()
                    },
                    onSuccess = {
                        setDrawableInternal(it)
                        dropSubscription()
                    }
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dropSubscription()
    }

    override fun loadFromCache() {
        updateAvatar()
        super.loadFromCache()
    }

    private fun dropSubscription() {
        subscription?.unsubscribe()
        subscription = null
    }
}
