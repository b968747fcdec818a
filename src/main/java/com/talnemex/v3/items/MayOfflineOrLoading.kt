package com.talnemex.v3.items

/**
 * A screen state that is either loaded content, still loading, or unavailable offline.
 */
sealed class MayOfflineOrLoading<T> {
    class Loading<T> : MayOfflineOrLoading<T>()
    class Offline<T> : MayOfflineOrLoading<T>()
    data class Content<T>(val content: T) : MayOfflineOrLoading<T>()

    companion object {
        fun <T> content(content: T): MayOfflineOrLoading<T> = Content(content)
        fun <T> loading(): MayOfflineOrLoading<T> = Loading()
    }
}
