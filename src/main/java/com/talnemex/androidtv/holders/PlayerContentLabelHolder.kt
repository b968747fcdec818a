/*
 * Binds a player content label (logo, poster, title and subtitle) from a PlayerContentInfoItem and
 * holds back the enter transition until an image has loaded. Construction postpones the transition
 * and registers load listeners on both images; update then shows or hides each view and sets the
 * images, and the first image load resumes the transition.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.items.PlayerContentInfoItem
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.widgets.BaseImageView

class PlayerContentLabelHolder(
    rootView: View,
    transitionHelper: EnterTransitionHelper
) {
    val logo: BaseImageView = rootView.findViewById(R.id.logo)
    private val poster: BaseImageView = rootView.findViewById(R.id.poster)
    private val title: TextView = rootView.findViewById(R.id.title)
    private val subtitle: TextView = rootView.findViewById(R.id.subtitle)

    init {
        // Postponed before any image is requested, so the transition cannot start early; either
        // listener below resumes it.
        transitionHelper.postpone()
        logo.receiveTransition("logo")
        poster.receiveTransition("poster")
        logo.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })
        poster.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })
    }

    fun update(content: PlayerContentInfoItem?) {
        // A null content hides logo and poster and passes null to every other setter, which clears
        // the label.
        logo.setVisible(content?.logo != null)
        poster.setVisible(content?.poster != null)
        title.setTextOrHide(content?.title)
        subtitle.text = content?.subtitle
        poster.setImageEntity(content?.poster)
        logo.setImageEntity(content?.logo)
    }
}
