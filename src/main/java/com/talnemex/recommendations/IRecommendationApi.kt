/*
 * Declares the RxJava Single calls that fetch recommendation items by category, recommendation
 * channels, and one channel's events.
 */
package com.talnemex.recommendations

import java.util.Date

import rx.Single

interface IRecommendationApi {
    fun loadChannels(maxRecommendations: Int) : Single<List<HomeScreenRecommendationItem>>

    fun loadMovies(maxRecommendations: Int) : Single<List<HomeScreenRecommendationItem>>

    fun loadSeries(maxRecommendations: Int) : Single<List<HomeScreenRecommendationItem>>

    fun loadRecommendationChannels() : Single<List<HomeScreenRecommendationChannelItem>>

    /**
     * Returns events for channelId between startDate and endDate.
     */
    fun loadEventsByDay(channelId: String, startDate: Date, endDate: Date) : Single<List<HomeScreenRecommendationEventItem>>
}
