package com.talnemex.v3.entities

/** The user's votes on series. */
object SeriesVotesManager : VotesManager("series")
