/*
 * Pairs a list identifier with a no-argument click handler callback.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId

data class MoreItem(override val id: String, val clickHandler: () -> Unit) : WithId
