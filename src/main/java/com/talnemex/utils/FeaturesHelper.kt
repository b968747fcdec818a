package com.talnemex.utils

import android.content.res.Resources
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.lib.R
import com.talnemex.tools.preferences.StringPreference

/**
 * The features announced on the new-features page, from the new_features_* resource arrays (one
 * entry per feature, the same index in each; the colour as a resource id, 0 for none). A feature
 * is new until saveSeenFeatureNames.
 */
class FeaturesHelper {
    class FeatureInfo(
        val name: String,
        val title: String,
        val description: String,
        val imageRes: Int,
        val colorIndicator: Int
    )

    private val features: List<FeatureInfo> = with(ApplicationBase.getInstance().resources) {
        val names = getStringArray(R.array.new_features_names)
        val titles = getStringArray(R.array.new_features_titles)
        val descriptions = getStringArray(R.array.new_features_descriptions)
        val images = obtainTypedArray(R.array.new_features_images)
        val colors = obtainTypedArray(R.array.new_features_colors)
        names.indices.map { i ->
            FeatureInfo(names[i], titles[i], descriptions[i], images.getResourceId(i, Resources.ID_NULL), colors.getResourceId(i, 0))
        }.also {
            images.recycle()
            colors.recycle()
        }
    }

    val newFeatures: List<FeatureInfo> = features.filter { it.name !in seenNames() }

    fun hasNewFeatures() = newFeatures.isNotEmpty()

    fun saveSeenFeatureNames() {
        seen.setValue((seenNames() + features.map { it.name }).joinToString("\n"))
    }

    private fun seenNames() = seen.value.split("\n").toSet()

    companion object {
        private val seen = StringPreference("seen_feature_names")
    }
}
