/*
 * Shows the guided screen layout as a dialog. The layout is inflated and handed to a
 * GuidedScreenHolder, which is filled with the values passed to the constructor. Any action click
 * or close request dismisses the dialog.
 */
package com.talnemex.androidtv.guided

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnemex.androidtv.R

class GuidedDialogFragment(private val title: String? = null,
                           private val message: String? = null,
                           private val breadcrumb: String? = null,
                           private val actions: List<GuidedAction> = emptyList()) : DialogFragment() {

    /**
     * The dialog uses GuidedScreenDialogTheme rather than the host's default dialog theme.
     */
    override fun getTheme() = R.style.GuidedScreenDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.guided_screen, container, false)

        // Both callbacks use dismissAllowingStateLoss, so dismissing does not throw if the host's
        // state has already been saved.
        GuidedScreenHolder(
                rootView = view,
                close = { dismissAllowingStateLoss() },
                onAnyActionClick = { dismissAllowingStateLoss() }
        ).apply {
            updateScreen(title = title, breadcrumb = breadcrumb, description = message)
            updateActions(actions)
        }

        return view
    }
}
