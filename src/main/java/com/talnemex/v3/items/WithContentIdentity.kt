/*
 * Gives an item a string id and a content identity together.
 */
package com.talnemex.v3.items

interface WithContentIdentity {
    val id: String
    val identity: ContentIdentity
}
