package com.talnemex.utils

import com.talnemex.difflist.DiffAdapterFactory

/**
 * Used where a builder setup is required; calling it leaves the builder unchanged.
 */
internal object SegmentsAdapterConfig : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    // Intentionally empty: no extra builder setup
    override fun invoke(receiver: DiffAdapterFactory.Builder<Unit>) {
    }
}
