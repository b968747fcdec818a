package com.talnemex.v3.holders

import com.talnemex.v3.viewholders.MovieDetailsFooterHolder

/** A series' details footer shows the same description, credits and trailer as a movie's. */
typealias SeriesDetailsFooterHolder = MovieDetailsFooterHolder
