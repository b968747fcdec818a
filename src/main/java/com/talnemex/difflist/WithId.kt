package com.talnemex.difflist

/**
 * An item that keeps its identity across list updates: DiffCallback matches such items by id.
 */
interface WithId {
    val id: String
}
