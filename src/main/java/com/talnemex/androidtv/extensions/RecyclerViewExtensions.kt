/*
 * RecyclerView shortcuts that hand spacing setup to GridSpaceDecoration and
 * LinearEndSpaceDecoration. They pass the space size, the holder classes that get no vertical
 * space, and whether to keep the original end padding, which is false by default.
 */
package com.talnemex.androidtv.extensions

import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.list.GridSpaceDecoration
import com.talnemex.androidtv.list.LinearEndSpaceDecoration
import kotlin.reflect.KClass

fun RecyclerView.addGridSpaceDecoration(
    spaceSize: Int,
    noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
) {
    GridSpaceDecoration.setTo(this, spaceSize, noVerticalSpaceHolders)
}

fun RecyclerView.addEndSpaceDecoration(
    spaceSize: Int,
    keepOriginalEndPadding: Boolean = false
) {
    LinearEndSpaceDecoration.setTo(this, spaceSize, keepOriginalEndPadding)
}
