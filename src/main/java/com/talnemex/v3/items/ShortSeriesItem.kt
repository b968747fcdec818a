package com.talnemex.v3.items

/** A series in lists, as a poster or a preview. */
interface ShortSeriesItem : ShortVodItem
