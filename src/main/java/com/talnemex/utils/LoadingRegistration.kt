/*
 * Creates a placeholder holder for loading items from the inflated view and ignores the Unit data
 * argument.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.v3.items.LoadingItem

internal object LoadingRegistration : (Unit, View) -> StubViewHolder<LoadingItem> {
    override fun invoke(data: Unit, view: View) = StubViewHolder<LoadingItem>(view)
}
