/*
 * A text input presenter for phone numbers that starts from the helper's empty template and
 * formats each new text with a country code, except when characters are being removed. The input
 * counts as empty when the base check says so or when the text equals the trimmed template.
 */
package com.talnemex.v3.presenter

import com.talnemex.phoneformat.PhoneFormatHelper

class PhoneInputPresenter(onTextChangedListener: TextInputPresenter.OnTextChangedListener) : TextInputPresenter(onTextChangedListener) {
    private val phoneHelper = PhoneFormatHelper(applicationContext)

    init {
        setText(phoneHelper.emptyTemplate)
    }

    override fun formatText(text: String?): String {
        return formatTextInternal(text ?: "")
    }

    // Formatting is skipped while the user is deleting characters
    private fun formatTextInternal(newText: String): String {
        return when {
            // If the current text has 6 characters and the new one has 5, the new text is returned
            // unformatted.
            textReducedByUser(newText) ->
                newText
            else ->
                phoneHelper.formatWithCountryCode(newText)
        }
    }

    fun setPhoneFromExternalSource(phone: String) {
        // A missing plus sign is added, so "441234" becomes "+441234".
        setText(
                if (!phone.startsWith("+"))
                    "+$phone"
                else
                    phone
        )
    }

    private fun textReducedByUser(newText: String) = text.length > newText.length

    fun isEmptyPhone(): Boolean {
        if (super.isEmpty()) {
            return true
        }
        // A text holding only the trimmed template also counts as empty.
        return phoneHelper.emptyTemplate.trim() == text
    }

    override fun isEmpty() = isEmptyPhone()

    fun isPossiblePhone() = phoneHelper.isPossiblePhone(text)
}
