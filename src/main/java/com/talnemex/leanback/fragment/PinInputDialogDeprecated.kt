/*
 * Shows a full-screen, untitled dialog with a transparent background whose only view is a
 * PinCodeLayout asking for a PIN. Its completed-input and forgot-PIN events go to replaceable
 * listener properties, and dismissal fires onDismissListener. codeLayout holds the layout only
 * between onCreateView and onDestroyView.
 */
package com.talnemex.leanback.fragment

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import com.talnemex.leanback.R
import com.talnemex.pininput.PinCodeLayout

class PinInputDialogDeprecated : DialogFragment() {

    var codeLayout: PinCodeLayout? = null

    var onDismissListener: () -> Unit = {}

    var onInputCompletedListener: (code: String) -> Unit = {}

    var onForgetPinCodeListener: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val codeLayout = PinCodeLayout(context)
        val enterPinCodeMessage = getString(R.string.enter_pin_code)
        codeLayout.showMessage(enterPinCodeMessage)

        // These lambdas read the listener properties each time an event fires, so listeners
        // assigned after the view exists still take effect.
        codeLayout.setOnInputCompletedListener { onInputCompletedListener.invoke(it) }
        codeLayout.setOnForgotPinCodeButtonClickListener { onForgetPinCodeListener.invoke() }

        this.codeLayout = codeLayout
        return codeLayout
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, so it is done here on the
        // newly created dialog.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The window's size and background are set here, once the dialog window exists, so the PIN
        // layout fills the screen with no default dialog background.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        onDismissListener.invoke()
    }

    override fun onDestroyView() {
        // Cleared so the fragment keeps no reference to a destroyed view.
        codeLayout = null
        super.onDestroyView()
    }
}
