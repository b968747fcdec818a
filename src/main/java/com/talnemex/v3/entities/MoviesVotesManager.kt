package com.talnemex.v3.entities

/** The user's votes on movies. */
object MoviesVotesManager : VotesManager("movies")
