/*
 * Binds a promo-code text field, a submit button and a loading indicator to the PromoCodePage
 * presenter. Typing and submit clicks go to the presenter, which sends back a state that showState
 * renders. The ignoreTextChanges flag stops the loop when that state rewrites the field.
 */
package com.talnemex.v3.view

import android.view.View

import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PromoCodePage
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.Router

class PromoCodePageView(
    private val input: TextInputLayout,
    private val submitButton: View,
    private val loadingIndicator: View,
    private val router: Router
) : MvpView<PromoCodePage.Presenter>(), PromoCodePage.View {
    private var ignoreTextChanges = false
    private val errorText = resources.getString(R.string.promo_invalid)

    init {
        submitButton.setOnClickListener { presenter?.activatePromo() }
        input.editText?.addOnTextChangedListener { text ->
            if (!ignoreTextChanges) {
                presenter?.onPromoCodeChanged(text ?: "")
            }
        }
    }

    override fun showState(state: MayOfflineOrLoading<PromoCodePage.PromoState>) {
        // Offline and loading states give null content, which shows the indicator and disables
        // both the input and submit.
        val content = (state as? MayOfflineOrLoading.Content)?.content
        loadingIndicator.setVisible(content == null)
        input.isEnabled = content != null
        submitButton.isEnabled = content?.activationAvailable ?: false
        submitButton.isFocusable = content?.activationAvailable ?: false
        input.error = errorText.takeIf { content?.error == true }
        // The text is replaced only when it differs, with the flag set so the change is not sent
        // back to the presenter.
        if (content != null && content.promoCode != input.editText?.text?.toString()) {
            ignoreTextChanges = true
            input.editText?.setText(content.promoCode)
            ignoreTextChanges = false
        }
    }

    override fun goToPromoProducts(code: PromoCodeItem) {
        router.showPromoProducts(code)
    }
}
