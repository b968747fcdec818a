/*
 * Memoizes a Single so its source runs once and later get() calls replay the same result. The
 * cached value can expire after a fixed age, or after an error when resetAfterError is set. The
 * error reset is posted to the main looper.
 */
package com.talnemex.utils

import android.os.Handler
import android.os.Looper
import rx.Single

class RxSingleCache<T : Any?>(
        val resetAfterError: Boolean = false,
        val resetByErrorTimeoutMs: Long = 0,
        val resetByTimeoutMs: Long? = null,
        val create: () -> Single<T>) {

    private var cache: Single<T>? = null

    private var createdAt = 0L

    companion object {
        private val handler = Handler(Looper.getMainLooper())
    }

    fun get(): Single<T> {

        validateCache()

        // cache() makes the first subscriber start create()'s source, and every later subscriber
        // receives the replayed value or error; create() itself runs only when no cache is held.
        return cache ?: create().toObservable().cache().toSingle()
                .doOnError {
                    if (resetAfterError) {
                        // With resetAfterError, a failure clears the cache after
                        // resetByErrorTimeoutMs, so the next get() retries. Otherwise the error is
                        // replayed until the age timeout or reset().
                        handler.postDelayed({ cache = null }, resetByErrorTimeoutMs)
                    }
                }.also {
                    cache = it
                    createdAt = System.currentTimeMillis()
                }
    }

    fun cached(): Boolean {
        validateCache()
        return cache != null
    }

    fun setCached(data: T) {
        // The cache becomes a Single that emits data immediately, and the age clock restarts.
        cache = Single.just(data)
        createdAt = System.currentTimeMillis()
    }

    fun reset() {
        cache = null
    }

    private fun validateCache() {
        // Example: with resetByTimeoutMs 60000 and createdAt 1000, the cache is dropped on any
        // check at 61001 or later.
        if (resetByTimeoutMs != null && createdAt + resetByTimeoutMs < System.currentTimeMillis()) {
            cache = null
        }
    }
}
