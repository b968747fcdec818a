package com.talnemex.smartphone.features.downloads

import com.talnemex.difflist.WithId
import com.talnemex.offline.DownloadInfo
import com.talnemex.v3.items.PlayableContent

/**
 * One content in the downloads: what it is (an episode's parentId is its series), its download
 * state, and its duration in seconds as the storage is asked to keep it.
 */
data class Download(val content: PlayableContent, val info: DownloadInfo, val durationSec: Int = 0) : WithId {
    override val id: String get() = content.id
}
