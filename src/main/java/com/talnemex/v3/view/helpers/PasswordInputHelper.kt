/*
 * Configures a password field and its optional confirm button in one call. A minimum length is
 * read from resources and decides whether the button is enabled. Every edit clears the error label
 * and re-checks that length. The hint and keyboard type come from resource flags. The keyboard
 * Done action and the button click both pass the current text to the same callback. Listeners are
 * added rather than replaced, so calling this twice on one field stacks text watchers.
 */
package com.talnemex.v3.view.helpers

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.view.View
import com.talnemex.app.TvApplication
import com.talnemex.lib.R

object PasswordInputHelper {
    fun initPasswordInput(password: EditText,
                          error: TextView,
                          completeButton: View?,
                          onPasswordInputCompleted: (String) -> Unit,
                          showMinLength : Boolean = true) {
        val resources = TvApplication.getInstance().resources
        val minLength = resources.getInteger(R.integer.password_min_length)
        if(completeButton != null) {
            // Sets the starting state for text that is already in the field: with a minimum of 6
            // and 4 characters present, the button starts disabled.
            completeButton.isEnabled = (password.text?.length ?: 0) >= minLength
        }
        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears a previously shown error, even if the length is still too short.
                error.text = null
                completeButton?.isEnabled = (password.text?.length ?: 0) >= minLength
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        if(showMinLength) {
            // The plural form is chosen by minLength itself, so a minimum of 1 and a minimum of 6
            // can get different wordings.
            password.hint = resources.getString(
                R.string.password_with_n_symbols,
                resources.getQuantityString(
                    R.plurals.symbols,
                    minLength,
                    minLength))
        } else {
            password.setHint(R.string.password)
        }

        // A numeric password keyboard is used only when both flags are true; any other combination
        // gets a text password keyboard.
        if(resources.getBoolean(R.bool.use_password_by_sms_flow) && resources.getBoolean(R.bool.use_digit_password_simple_flow)) {
            password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else {
            password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onPasswordInputCompleted(password.text.toString())
                // Returning true consumes Done; other IME actions return false and fall through to
                // default handling.
                true
            } else {
                false
            }
        }
        // The click does not re-check the length; it relies on the button having been disabled
        // while the text was too short.
        completeButton?.setOnClickListener {
            onPasswordInputCompleted(password.text.toString())
        }
    }
}
