/*
 * Holds one media file's id, title, MIME type, URI string, kind and duration in milliseconds. It
 * is Serializable, so it can travel in Intent or Bundle extras.
 */
package com.talnemex.leanback.items

import java.io.Serializable

data class MediaFileItem(val id: Long,
                         val title: String,
                         val mime: String,
                         val uri: String,
                         val type: MediaFileType,
                         val durationMs: Long) : Serializable
