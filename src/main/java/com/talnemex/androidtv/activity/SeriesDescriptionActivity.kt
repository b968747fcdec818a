/*
 * Shows a series description screen whose shared-element enter transition waits for the poster
 * image. The companion launch builds scene-transition options from the caller's shared views and
 * passes the series as a serializable extra. onCreate postpones the transition, re-anchors the
 * poster in the info layout, reads the extra back, fills the layout and sets the poster image. The
 * poster's load callback then resumes the transition.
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
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.widgets.BaseImageView

class SeriesDescriptionActivity : AndroidTvActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_description)

        val transitionHelper = ActivityEnterTransitionHelper(this)
        // The transition is postponed before any view work, and in this code it is resumed only
        // from the poster's image-loaded callback below.
        transitionHelper.postpone()

        // Attach the poster's top to posterTop's bottom and drop its bottom constraint
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.infoLayout))
        constraintSet.connect(R.id.poster, ConstraintSet.TOP, R.id.posterTop, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.poster, ConstraintSet.BOTTOM)
        constraintSet.applyTo(findViewById(R.id.infoLayout));
        // The listener is registered before the image entity is assigned at the end of onCreate,
        // so the callback that starts the postponed transition is already in place.
        findViewById<BaseImageView>(R.id.poster).setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })

        // If the extra is missing or is not a BaseVodInfo, this throws NullPointerException and
        // onCreate stops here.
        val series = intent?.getSerializableExtra(EXTRA_ITEM) as? BaseVodInfo ?: throw NullPointerException()
        VodDetailsInfoHolder(findViewById(R.id.infoLayout)).update(series)
        findViewById<ConstraintLayout>(R.id.infoLayout).findViewById<BaseImageView>(R.id.poster).setImageEntity(series.poster)
    }

    companion object {
        private val EXTRA_ITEM = "item"

        fun launch(from: Activity, sharedViews: List<View>, info: BaseVodInfo) {
            // Hidden views and views without a transition name are skipped. If none remain, the
            // options carry no shared elements.
            val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(from, *sharedViews
                    .filter { it.visible && it.transitionName != null }
                    .map { Pair<View, String>(it, it.transitionName) }
                    .toTypedArray()
            ).toBundle()
            val intent = Intent(from, SeriesDescriptionActivity::class.java).apply {
                putExtra(EXTRA_ITEM, info)
            }
            // The options bundle goes to startActivity so the shared views can animate into the
            // new screen.
            from.startActivity(intent, bundle)
        }
    }

}
