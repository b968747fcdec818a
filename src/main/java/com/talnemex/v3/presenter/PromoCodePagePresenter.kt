/*
 * Tracks the entered promo code and a state that is either loading or content, and pushes each
 * reassignment of state to the view. Editing the code resets the state, with active set only for a
 * non-empty code. activatePromo shows loading, checks the code, and opens the promo products page
 * when the result is available.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PromoCodePage
import com.talnemex.v3.interactors.products.CheckPromoCodeInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem
import kotlin.properties.Delegates

class PromoCodePagePresenter(private var promoCode: String = "") : MvpPresenter<PromoCodePage.View>(),
    PromoCodePage.Presenter {

    private val checkPromo = CheckPromoCodeInteractor()

    /**
     * The initial state uses the constructor code, so a presenter created with an empty code
     * starts inactive.
     */
    private var state: MayOfflineOrLoading<PromoCodePage.PromoState> by Delegates.observable(
        MayOfflineOrLoading.content(
            PromoCodePage.PromoState(
                promoCode = promoCode,
                active = codeIsValid(promoCode)
            )
        )
    ) { _, _, newState ->
        view?.showState(newState)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // A state assigned while no view was attached was not shown, so it is replayed here.
        view?.showState(state)
    }

    override fun activatePromo() {
        state = MayOfflineOrLoading.Loading()
        runWhileViewAttached(
            checkPromo.toTask(promoCode,
                {
                    // A failed check shows the same code marked invalid.
                    state = MayOfflineOrLoading.content(
                        PromoCodePage.PromoState(
                            promoCode = promoCode,
                            invalid = true
                        )
                    )
                }
            ) {
                // An unavailable result is shown as invalid but still active, and only an
                // available one navigates on.
                state = MayOfflineOrLoading.content(
                    PromoCodePage.PromoState(
                        promoCode = promoCode,
                        invalid = !it.available,
                        active = true
                    )
                )
                if (it.available) {
                    view?.goToPromoProducts(PromoCodeItem.fromData(promoCode, it))
                }
            }
        )
    }

    override fun onPromoCodeChanged(code: String) {
        // Identical text is ignored, so no state is rebuilt and nothing is pushed.
        if (promoCode != code) {
            promoCode = code
            state = MayOfflineOrLoading.content(
                PromoCodePage.PromoState(
                    promoCode = promoCode,
                    active = codeIsValid(code)
                )
            )
        }
    }

    private fun codeIsValid(code: String) = code.isNotEmpty()
}
