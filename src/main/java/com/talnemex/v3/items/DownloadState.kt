package com.talnemex.v3.items

import com.talnemex.offline.DownloadInfo

/** Whether the content may be downloaded, and its download when one exists. */
data class DownloadState(val available: Boolean = false, val downloadInfo: DownloadInfo? = null)
