package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.ProgramInfoItem
import rx.Single
import java.util.concurrent.ConcurrentHashMap

/** The EPG program info (genres, cast, previews) of the programs an event belongs to, per program id. */
object EpgCache {
    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<ProgramInfoItem>>()

    fun getEventDetails(programId: String): Single<ProgramInfoItem> =
            cachesMap.getOrPut(programId) {
                RxSingleCache(resetAfterError = true) {
                    Api().getProgramById(programId).map { ProgramInfoItem.fromDto(it) }
                }
            }.get()
}
