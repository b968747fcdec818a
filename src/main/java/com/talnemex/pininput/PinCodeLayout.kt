/*
 * Custom LinearLayout that collects a four-digit PIN from on-screen digit buttons. It also shows
 * message, comment, error and loading states, plus optional fingerprint and forgot-PIN views. Each
 * digit tap appends to code and repaints the dots through updateCodeView, and the full code goes
 * to the completion listener once every dot is filled. While the loading indicator is visible,
 * digit and delete taps are ignored. On configuration changes the view tree is rebuilt, keeping
 * the last message and the listeners but clearing any entered digits.
 */
package com.talnemex.pininput

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setVisible

class PinCodeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One dot per PIN position; its size is the PIN length that nextNumberEntered and
     * updateCodeView check against.
     */
    private lateinit var symbolViews: List<View>
    private lateinit var errorView: TextView
    private lateinit var messageView: TextView
    private lateinit var commentView: TextView
    private lateinit var loadingView: View
    private lateinit var forgotPinCodeView: TextView
    private var fingerprintAvailableLabel: TextView? = null
    private var onForgotPinClickListener: (() -> Unit)? = null
    private var onInputCompleted: (String) -> Unit = {}

    /**
     * Digits entered so far, never longer than symbolViews.
     */
    private var code = ""

    /**
     * Kept so inflateViews can restore the message after re-inflation.
     */
    private var lastMessage: String = ""

    init {
        inflateViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        inflateViews()
    }

    private fun inflateViews() {
        // Clearing the children first stops re-inflation from stacking a second layout inside this
        // view.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pin_input_layout, this, true)
        errorView = view.findViewById(R.id.error)
        messageView = view.findViewById(R.id.message)
        commentView = view.findViewById(R.id.comment)
        loadingView = view.findViewById(R.id.loadingIndicator)
        forgotPinCodeView = view.findViewById(R.id.forgotPinCode)
        fingerprintAvailableLabel = view.findViewById(R.id.fingerprintAvailableLabel)


        // Each wrapper is added to codeContainer, but only its inner dot view is kept for
        // painting.
        symbolViews = (1..4).map {
            val dotView = inflater.inflate(
                R.layout.pin_input_dot,
                view.findViewById<LinearLayout>(R.id.codeContainer),
                false
            )
            view.findViewById<LinearLayout>(R.id.codeContainer).addView(dotView)
            dotView.findViewById<View>(R.id.dot)
        }
        symbolViews.forEach { it.setBackgroundResource(R.drawable.pin_dot_empty) }

        // Button order matches the digits, so the list index passed to nextNumberEntered is the
        // digit itself.
        listOf<Button>(
            view.findViewById(R.id.num0),
            view.findViewById(R.id.num1),
            view.findViewById(R.id.num2),
            view.findViewById(R.id.num3),
            view.findViewById(R.id.num4),
            view.findViewById(R.id.num5),
            view.findViewById(R.id.num6),
            view.findViewById(R.id.num7),
            view.findViewById(R.id.num8),
            view.findViewById(R.id.num9)
        ).forEachIndexed { index, button -> button.setOnClickListener { nextNumberEntered(index) } }

        view.findViewById<ImageButton>(R.id.delete).setOnClickListener { deleteLastSymbol() }

        // showMessage also empties code, so a configuration change discards partly entered digits,
        // while updateOnForgotPinButton reattaches the listener to the new view.
        showMessage(lastMessage)
        updateOnForgotPinButton()

        requestKeyboardFocus()
    }

    fun setOnForgotPinCodeButtonClickListener(listener: (() -> Unit)?) {
        onForgotPinClickListener = listener
        updateOnForgotPinButton()
    }

    fun setFingerprintLogoVisible(visible: Boolean) {
        fingerprintAvailableLabel?.setVisible(visible)
        hideError()
    }

    fun requestKeyboardFocus() {
        rootView.requestFocus()
    }

    private fun updateOnForgotPinButton() {
        // INVISIBLE rather than GONE keeps the layout space when no listener is set.
        forgotPinCodeView.visibility = if (onForgotPinClickListener != null) View.VISIBLE else View.INVISIBLE
        if (onForgotPinClickListener == null) {
            forgotPinCodeView.setOnClickListener(null)
        } else {
            forgotPinCodeView.setOnClickListener { onForgotPinClickListener?.invoke() }
        }
    }

    fun setOnInputCompletedListener(listener: (String) -> Unit) {
        onInputCompleted = listener
    }

    fun showMessage(message: String) {
        lastMessage = message
        messageView.text = lastMessage
        loadingView.setVisible(false)
        // Setting a message always starts a fresh entry.
        code = ""
        updateCodeView()
    }

    fun clear() {
        if (code.isNotEmpty()) {
            code = ""
            updateCodeView()
        }
    }

    fun setComment(comment: String?) {
        commentView.text = comment
        commentView.setVisible(comment != null)
    }

    fun hideError() {
        updateCodeView()
    }

    fun showError(errorText: String) {
        // The error drawable stays on the dots until the next updateCodeView, which runs on a
        // digit, a delete, hideError or a new message.
        symbolViews.forEach { it.setBackgroundResource(R.drawable.pin_dot_error) }
        code = ""
        errorView.text = errorText
        errorView.visibility = View.VISIBLE
        loadingView.setVisible(false)
    }

    fun showLoading() {
        loadingView.setVisible(true)
    }

    fun hideLoading() {
        loadingView.setVisible(false)
    }

    private fun nextNumberEntered(number: Int) {
        if (loadingView.getVisible())
            return
        if (code.length >= symbolViews.size)
            return
        code += number.toString()

        updateCodeView()
        // Fires only on the tap that fills the last dot; further taps return early until code is
        // cleared.
        if (code.length == symbolViews.size) {
            onInputCompleted(code)
        }
    }

    private fun deleteLastSymbol() {
        if (loadingView.getVisible())
            return
        if (code.isNotEmpty()) {
            // Delete on empty code still refreshes, which hides any error.
            code = code.substring(0, code.length - 1)
        }
        updateCodeView()
    }

    /**
     * With code "12" and four dots, dots 0 and 1 get the full drawable and dots 2 and 3 the empty
     * one, and the error text is hidden on every call.
     */
    private fun updateCodeView() {
        (0 until code.length).forEach { symbolViews[it].setBackgroundResource(R.drawable.pin_dot_full) }
        (code.length until symbolViews.size).forEach { symbolViews[it].setBackgroundResource(R.drawable.pin_dot_empty) }

        errorView.visibility = View.INVISIBLE
    }

}
