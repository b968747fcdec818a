package com.talnemex.v3.items

/**
 * Screen state.
 *
 * Could be in 4 different states:
 * - [LOADING]
 * - [OFFLINE]
 * - [ERROR]
 * - [CONTENT] with Content, that could be null.
 */
data class ScreenState<Content>(val status: ScreenStatus, val content: Content? = null)
