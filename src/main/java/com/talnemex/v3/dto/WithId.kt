package com.talnemex.v3.dto

/**
 * A server item known by its id.
 */
interface WithId {
    val id: String
}
