/*
 * Binds a featured product banner item onto an already inflated banner layout. The constructor
 * looks up the background, the text views and a fixed set of feature rows once, and show can then
 * be called repeatedly to fill them from a banner and an optional price label. An optional
 * callback is handed to the background image view so the caller receives the loaded bitmap.
 */
package com.talnemex.v3.holders

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FeaturedProductBannerItem
import com.talnemex.widgets.BaseImageView

class FeaturedProductBannerHolder(
    rootView: View,
    onBackgroundLoaded: ((bitmap: Bitmap) -> Unit)? = null
) {

    private val background: com.talnemex.widgets.BaseImageView
    private val title: TextView
    private val subtitle: TextView
    private val priceView: TextView

    private val features: List<FeatureHolder>

    init {
        background = rootView.findViewById(R.id.backgroundImage)
        title = rootView.findViewById(R.id.title)
        subtitle = rootView.findViewById(R.id.subtitle)
        priceView = rootView.findViewById(R.id.price)
        // Creates one FeatureHolder per child of the features container, so the layout fixes the
        // number of feature slots, not the banner data.
        features = rootView.findViewById<LinearLayout>(R.id.featuresContainer).children.map {
            FeatureHolder(
                it,
                it.findViewById(R.id.label),
                it.findViewById(R.id.icon)
            )
        }
        onBackgroundLoaded?.let { background.setBitmapLoadingListener(it) }
    }

    fun show(
        banner: FeaturedProductBannerItem,
        priceLabel: String? = null
    ) {
        background.setImageEntity(banner.background)
        title.text = banner.title
        subtitle.text = banner.subtitle
        priceView.text = priceLabel
        // Slots are paired with banner features by index: with 3 slots and 2 features the third
        // row is hidden, and features past the last slot are not shown.
        features.forEachIndexed { index, holder ->
            val feature = banner.features.getOrNull(index)
            if (feature != null) {
                holder.icon.setImageEntity(feature.icon)
                holder.label.text = feature.name
            }
            holder.root.setVisible(feature != null)
        }
    }

    private class FeatureHolder(val root: View, val label: TextView, val icon: BaseImageView)
}
