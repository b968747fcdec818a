/*
 * Builds a GuidedDialogFragment from optional title, message, breadcrumb and actions, and shows it
 * under the fixed tag "guidedDialog".
 */
package com.talnemex.androidtv.guided

import androidx.fragment.app.FragmentManager

object GuidedDialog {
    fun showDialog(fragmentManager: FragmentManager,
                   title: String? = null,
                   message: String? = null,
                   breadcrumb: String? = null,
                   actions: List<GuidedAction> = emptyList()) {
        GuidedDialogFragment(title, message, breadcrumb, actions).show(fragmentManager, "guidedDialog")
    }
}
