/*
 * Runs the adult check. Each attach clears the stored adult flag and shows the minimum age, and
 * the view's answer then sets the flag.
 */
package com.talnemex.leanback.presneters

import com.talnemex.cache.ProfileCache
import com.talnemex.leanback.contracts.AdultCheck
import com.talnemex.mvp.MvpPresenter

class AdultCheckPresenter : MvpPresenter<AdultCheck.View>(), AdultCheck.Presenter  {
    override fun onViewAttached() {
        super.onViewAttached()
        // Cleared first, so the flag stays false unless the view confirms again.
        ProfileCache.setAdult(false)
        view?.showMinAge(ProfileCache.adultMinAge)
    }

    override fun onAdultConfirmed(isAdult: Boolean) {
        ProfileCache.setAdult(isAdult)
    }
}
