/*
 * Returns at most count elements from the end or start of a list; a negative count throws
 * IllegalArgumentException.
 */
package com.talnemex.kotlin.extensions.view.list

fun <T> List<T>.listOfLast(count: Int): List<T> {
    require(count >= 0) { "Count should be positive, but it's $count" }
    return when {
        // For size 5 and count 2 this is subList(3, 5), a view over the original list; when count
        // covers the whole list the list itself is returned.
        size > count -> subList(size - count, size)
        else -> this
    }
}

fun <T> List<T>.listOfFirst(count: Int): List<T> {
    require(count >= 0) { "Count should be positive, but it's $count" }
    return when {
        size > count -> subList(0, count)
        else -> this
    }
}
