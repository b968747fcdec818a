/*
 * Declares a row contract exposing its ordered list of items.
 */
package com.talnemex.androidtv.items

interface ItemsRow<T> {
    val items: List<T>
}
