/*
 * Connects a leanback GuidedActionTextInput to an MVP presenter. Typed text and loss of focus are
 * passed to the presenter, if one is attached. The presenter in turn sets the action's title, its
 * error message and a visibility flag.
 */
package com.talnemex.leanback.views.items

import android.content.Context
import androidx.annotation.StringRes
import androidx.leanback.widget.GuidedActionTextInput

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.TextInput

class TextInputView(val action: GuidedActionTextInput, private val context: Context) : MvpView<TextInput.Presenter>(), TextInput.View {
    var visible = true

    init {
        action.setOnTextInputListener { s ->
            val presenter = this@TextInputView.presenter
            presenter?.onTextChanged(s)
        }

        action.setOnLostFocusListener {
            val presenter = this@TextInputView.presenter
            presenter?.onEditComplete()
        }
    }

    override fun showError(@StringRes errorRes: Int) = showError(context.getString(errorRes))

    override fun showText(text: String?) {
        // The title is only assigned when the text differs, so echoing the user's own input back
        // leaves the action untouched.
        if (text != action.title) {
            action.title = text
        }
    }

    override fun showError(error: String?) {
        action.error = error
    }

    /**
     * This and show() only flip the flag and do not change the action.
     */
    override fun hide() {
        visible = false
    }

    override fun show() {
        visible = true
    }
}
