/*
 * Lists the audioshow part downloads whose parent id equals the screen's id extra, as rows of the
 * shared downloads list.
 */
package com.talnemex.smartphone.screens.downloads.audioshow

import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.screens.downloads.main.DownloadsListActivityBase
import com.talnemex.v3.items.PlayableContent

/** The downloaded parts of one audioshow ("id" extra). */
class DownloadedAudioshowPartsActivity : DownloadsListActivityBase() {
    /**
     * A part is labelled by its subtitle, else its title, else an empty string. When the id extra
     * is missing, only parts with a null parent id match.
     */
    override fun rows(): List<Row> = DownloadsManager.getDownloads()
        .filter { it.content.type == PlayableContent.Type.AUDIOSHOW_PART && it.content.parentId == contentId }
        .map { downloadRow(it, it.content.subtitle ?: it.content.title ?: "") }
}
