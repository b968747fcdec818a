/*
 * Wraps each view in an AudioShowViewHolder whose new AudioShowClick sends clicks through this
 * factory's router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.AudioShowViewHolder

internal class AudioShowFactory(val router: Router) : (Unit, View) -> AudioShowViewHolder {
    override fun invoke(receiver: Unit, view: View) = AudioShowViewHolder(view, AudioShowClick(this))
}
