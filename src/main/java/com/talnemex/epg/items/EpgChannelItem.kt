/*
 * Holds a channel's two identifiers, optional display text and logo, catchup period in seconds and
 * an optional untyped source object as an immutable value.
 */
package com.talnemex.epg.items

import com.talnemex.baselib.parcelables.IImageBase

data class EpgChannelItem(val id: String,
                          val epgId: String,
                          val title: String?,
                          val subtitle: String?,
                          val catchupPeriodSec: Long,
                          val logo: IImageBase?,
                          val source: Any? = null)
