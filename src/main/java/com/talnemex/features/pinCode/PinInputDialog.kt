/*
 * Wraps a PinCodeLayout in a dialog fragment and forwards its events to lambdas the caller sets.
 * The setters only store the lambdas, and the layout's listeners read those fields when an event
 * fires, so a listener set after the view exists still takes effect. The layout is exposed only
 * between view creation and onDestroyView.
 */
package com.talnemex.features.pinCode

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R

/**
 * Dialog asking for the PIN code; the entered code, the forgot-PIN button and the dismissal are
 * reported to the listeners set on it.
 */
class PinInputDialog : DialogFragment() {
    /**
     * The defaults do nothing, so an event with no listener set is simply dropped.
     */
    private var onDismiss: () -> Unit = {}
    private var onInputCompleted: (String) -> Unit = {}
    private var onForgetPinCode: () -> Unit = {}

    /**
     * Null while the dialog has no view.
     */
    var codeLayout: PinCodeLayout? = null
        private set

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    fun setOnInputCompletedListener(listener: (String) -> Unit) {
        onInputCompleted = listener
    }

    fun setOnForgetPinCodeListener(listener: () -> Unit) {
        onForgetPinCode = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PinCodeLayout(inflater.context).apply {
            showMessage(getString(R.string.enter_pin_code))
            setOnInputCompletedListener { onInputCompleted(it) }
            setOnForgotPinCodeButtonClickListener { onForgetPinCode() }
        }.also { codeLayout = it }

    override fun onDestroyView() {
        // Cleared before the view is torn down, so the fragment keeps no layout past its view's
        // lifetime.
        codeLayout = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's listener runs only after the fragment's own dismissal handling.
        super.onDismiss(dialog)
        onDismiss()
    }
}
