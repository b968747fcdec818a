/*
 * Shows a channel's title, description and logo on a separate screen, reached through a
 * shared-element transition from the screen that called launch. launch packs the three values into
 * intent extras and pairs the caller's views with their transition names. onCreate gives the
 * matching views here the same names and reads the extras back. It then holds the enter transition
 * until the logo image reports that it has loaded.
 */
package com.talnemex.androidtv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.utils.transitions.TransitionHelper
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.v3.items.Image
import com.talnemex.widgets.BaseImageView
import java.io.Serializable

class ChannelDescriptionActivity : AndroidTvActivity() {
    companion object {
        private const val titleKey = "title"
        private const val descriptionKey = "description"
        private const val logoKey = "logo"

        /**
         * The caller's views must already show the values being passed, because their text is
         * copied into the intent and the views themselves become the shared elements. A null logo
         * is stored as a null extra and ends up as no image.
         */
        fun launch(
            from: Activity,
            titleView: TextView,
            descriptionView: TextView,
            logoView: BaseImageView,
            logo: Image?
        ) {
            val intent = Intent(from, ChannelDescriptionActivity::class.java).apply {
                putExtra(titleKey, titleView.text?.toString())
                putExtra(descriptionKey, descriptionView.text?.toString())
                putExtra(logoKey, logo as Serializable?)
            }

            // Names are assigned before the pairs below read transitionName, so each pair carries
            // the id-based name.
            TransitionHelper.setViewIdAsTransitionName(descriptionView)
            TransitionHelper.setViewIdAsTransitionName(titleView)
            val transitionContent = arrayOf(
                Pair<View, String>(titleView, titleView.transitionName),
                Pair<View, String>(descriptionView, descriptionView.transitionName),
                Pair<View, String>(logoView, logoView.transitionName)
            )
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(from, *transitionContent)
            from.startActivity(intent, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_description)

        // These views get the same id-based names as in launch, so the scene transition can match
        // them.
        val titleView: TextView = findViewById(R.id.titleView)
        TransitionHelper.setViewIdAsTransitionName(titleView)
        val descriptionView: TextView = findViewById(R.id.description)
        TransitionHelper.setViewIdAsTransitionName(descriptionView)

        val transitionHelper = ActivityEnterTransitionHelper(this)
        // This is paired with startPostponed below, which is reached only from the logo's
        // image-loaded callback.
        transitionHelper.postpone()

        // Attach the logo's top to logoTop and release its bottom constraint
        val constraintSet = ConstraintSet()
        // clone copies the root's current constraints, so applyTo changes only the logo's vertical
        // anchoring.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.root))
        constraintSet.connect(R.id.logo, ConstraintSet.TOP, R.id.logoTop, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.logo, ConstraintSet.BOTTOM)
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.root))

        titleView.text = intent.getStringExtra(titleKey)
        descriptionView.text = intent.getStringExtra(descriptionKey)

        val logoView = findViewById<BaseImageView>(R.id.logo)
        logoView?.let {
            it.receiveTransition("logo")
            it.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
                override fun onImageLoaded() {
                    transitionHelper.startPostponed()
                }
            })
            it.setImageEntity(intent?.getSerializableExtra(logoKey) as? Image)
        }
    }
}
