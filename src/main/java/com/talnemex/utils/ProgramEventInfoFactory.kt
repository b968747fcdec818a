/*
 * Wraps each view in a ProgramEventInfoViewHolder with a new ProgramEventInfoClick built from this
 * factory, which exposes its router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder

internal class ProgramEventInfoFactory(val router: Router) : (Unit, View) -> ProgramEventInfoViewHolder {
    override fun invoke(receiver: Unit, view: View) = ProgramEventInfoViewHolder(view, ProgramEventInfoClick(this))
}
