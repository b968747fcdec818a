/*
 * Shows a full-screen, untitled dialog with a transparent background that holds a PinCodeLayout.
 * The layout's events are relayed through listener properties that default to no-ops. The layout's
 * callbacks read those properties when they fire, so listeners set after the view exists still
 * apply.
 */
package com.talnemex.androidtv.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.talnemex.leanback.R
import com.talnemex.pininput.PinCodeLayout

class PinInputDialog : DialogFragment() {
    var onDismissListener: () -> Unit = {}
    var onInputCompletedListener: (String) -> Unit = {}
    var onForgetPinCodeListener: () -> Unit = {}
    /**
     * Holds the current layout only from view creation until onDestroyView, so it is null at other
     * times.
     */
    var codeLayout: PinCodeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = PinCodeLayout(inflater.context).apply {
        showMessage(getString(R.string.enter_pin_code))
        setOnInputCompletedListener { onInputCompletedListener(it) }
        setOnForgotPinCodeButtonClickListener { onForgetPinCodeListener() }
    }.also {
        codeLayout = it
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The no-title feature must be requested before the dialog's content is set, so it
            // goes here rather than in onStart.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener()
    }

    override fun onDestroyView() {
        codeLayout = null
        super.onDestroyView()
    }
}
