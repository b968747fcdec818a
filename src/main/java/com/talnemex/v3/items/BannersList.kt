package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** The banners of a page, shown as one scrolling row. */
data class BannersList(override val id: String, val items: List<ShortBannerItem>) : WithId
