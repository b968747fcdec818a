/*
 * Holds a title string and, unlike SearchHeader, declares no id.
 */
package com.talnemex.androidtv.items

data class TitleHeader(val title: String)
