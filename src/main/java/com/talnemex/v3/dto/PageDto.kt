/*
 * Gson maps a page record onto this class and renames JSON keys such as object and
 * external_browser to Kotlin properties; pages nest through subpages.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id, uid and slug are non-null types, but Gson can still leave them null when the JSON omits
 * them.
 */
class PageDto(
    val id: String,
    val uid: String,
    val slug: String,
    val name: String?,
    @SerializedName("object")
    val type: String?,
    @SerializedName("navigation_page_id")
    val navigationPageId: String?,
    val subpages: List<PageDto>?,
    val images: List<ImageDto>?,
    val blocks: List<BlockDto>?,
    @SerializedName("external_resource_url")
    val url: String?,
    @SerializedName("external_browser")
    val openInExternalBrowser: Boolean?
)
