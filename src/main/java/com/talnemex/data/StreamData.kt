package com.talnemex.data

import com.talnemex.v3.items.StreamItem

/**
 * The name the TV player screen uses for a loaded stream: the same StreamItem StreamLoader gives.
 */
typealias StreamData = StreamItem
