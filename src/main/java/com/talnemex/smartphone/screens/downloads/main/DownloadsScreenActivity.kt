/*
 * Builds the top-level downloads list from DownloadsManager. Downloads that have a parent and a
 * type listed in groupPages collapse into one row per parent; every other download gets the base
 * class's download row. onCreate also shows the layout's settings button, which opens the download
 * settings page.
 */
package com.talnemex.smartphone.screens.downloads.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.v3.items.PlayableContent

/**
 * All downloads: movies one by one, the episodes of a series and the parts of an audioshow as one
 * row each, which opens their own list. Download settings are one tap away.
 */
class DownloadsScreenActivity : DownloadsListActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.downloads)
        findViewById<Button>(R.id.downloadsSettings).apply {
            visibility = View.VISIBLE
            setOnClickListener { PageManager.getInstance().showPage(this@DownloadsScreenActivity, Page.DOWNLOADS_SETTINGS) }
        }
    }

    override fun rows(): List<Row> {
        val downloads = DownloadsManager.getDownloads()
        // A download with a parent but a type outside groupPages stays a single row, so the
        // getValue call below always finds its type.
        val (grouped, single) = downloads.partition { it.content.parentId != null && it.content.type in groupPages }
        // Single rows come first, then one row per parent, in the order the parents first appear.
        // Example: two episodes of one series give one row, titled after the first episode's
        // title, with a count of 2.
        return single.map { downloadRow(it) } + grouped.groupBy { it.content.parentId!! }.map { (parentId, parts) ->
            val first = parts.first().content
            // A group row has no action button, and its delete removes every download in the
            // group.
            Row(
                first.title ?: "", resources.getQuantityString(R.plurals.downloaded_parts, parts.size, parts.size),
                { showPage(groupPages.getValue(first.type), parentId) },
                null,
                { parts.forEach { DownloadsManager.deleteDownload(it.id) } }
            )
        }
    }

    private companion object {
        val groupPages = mapOf(
            PlayableContent.Type.EPISODE to Page.DOWNLOADED_EPISODES,
            PlayableContent.Type.AUDIOSHOW_PART to Page.DOWNLOADED_AUDIOSHOW
        )
    }
}
