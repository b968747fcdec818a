package com.talnemex.smartphone.features.downloads

import com.talnemex.difflist.WithId
import com.talnemex.offline.DownloadInfo
import com.talnemex.v3.items.PlayableContent

/**
 * One content in the downloads: what it is (an episode's parentId is its series), its download
 * state, its duration in seconds as the storage is asked to keep it, and the quality chosen when
 * it was queued (null in lists kept before it was recorded).
 */
data class Download(val content: PlayableContent, val info: DownloadInfo, val durationSec: Int = 0, val quality: DownloadQuality? = null) : WithId {
    override val id: String get() = content.id
}
