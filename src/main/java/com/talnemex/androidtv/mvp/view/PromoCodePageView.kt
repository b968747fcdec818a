/*
 * Connects a promo code entry form to its presenter. Typing and the submit button are forwarded to
 * the presenter, and each state the presenter sends back switches between the spinner and the
 * form, shows or hides the submit button and sets the error text. The field is rewritten from the
 * state only when it differs, with ignoreTextChanges raised so the presenter never receives its
 * own value back. Navigation to the promo products is handed to the router.
 */
package com.talnemex.androidtv.mvp.view

import com.google.android.material.textfield.TextInputLayout
import android.widget.Button
import android.widget.ProgressBar
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PromoCodePage
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.Router

class PromoCodePageView(
    private val input: TextInputLayout,
    private val submitButton: Button,
    private val loadingIndicator: ProgressBar,
    private val router: Router
) : MvpView<PromoCodePage.Presenter>(), PromoCodePage.View {

    private val errorText: String = resources.getString(R.string.promo_invalid)
    /**
     * Raised only while showState writes into the field, so that write is not reported back as
     * user typing.
     */
    private var ignoreTextChanges: Boolean = false

    init {
        // Clicks and edits are dropped while no presenter is attached.
        submitButton.setOnClickListener { presenter?.activatePromo() }
        input.editText?.addOnTextChangedListener { text ->
            if (!ignoreTextChanges) {
                // A null text is sent as an empty string.
                presenter?.onPromoCodeChanged(text ?: "")
            }
        }
    }

    override fun showState(state: MayOfflineOrLoading<PromoCodePage.PromoState>) {
        // Any state that is not Content, such as loading or offline, gives a null model, so only
        // the spinner shows.
        val model = (state as? MayOfflineOrLoading.Content<PromoCodePage.PromoState>)?.content
        loadingIndicator.setVisible(model == null)
        input.setVisible(model != null)
        submitButton.setInvisible(model == null || !model.activationAvailable)
        input.error = if (model?.error == true) errorText else null
        // Rewriting only on a mismatch keeps the field from being reset while the user types the
        // same value the presenter already holds.
        if (model != null && model.promoCode != input.editText?.text?.toString()) {
            ignoreTextChanges = true
            input.editText?.setText(model.promoCode)
            ignoreTextChanges = false
        }
    }

    override fun goToPromoProducts(code: PromoCodeItem) {
        router.showPromoProducts(code)
    }
}
