/*
 * Names the four statuses that ScreenState pairs with optional content.
 */
package com.talnemex.v3.items

enum class ScreenStatus {
    LOADING, ERROR, OFFLINE, CONTENT
}
