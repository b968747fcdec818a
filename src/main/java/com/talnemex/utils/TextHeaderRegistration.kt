/*
 * A stateless factory that creates a plain text header holder from the inflated view and ignores
 * its data.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.TextHeaderViewHolder

internal object TextHeaderRegistration : (Unit, View) -> TextHeaderViewHolder {
    override fun invoke(data: Unit, view: View) = TextHeaderViewHolder(view)
}
