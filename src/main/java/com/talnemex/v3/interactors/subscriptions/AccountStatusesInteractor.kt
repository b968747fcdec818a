/*
 * Emits the account options the UI may show, and rebuilds them each time the authorization state
 * changes. While authorized, it combines a cached check of subscription availability, whether any
 * cards are bound, the current profile and the app config. Most options require a profile that
 * exists and is not restricted as a kid. While signed out, it emits one options object with every
 * flag false. The cache sits in the companion object, so all instances share it, and it is reset
 * on each user change.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.ApiSubscriptions
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.app.TvApplication
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.entities.utils.AuthStatus
import rx.Observable

class AccountStatusesInteractor : ObservableInteractor<AccountOptions, NoParams> {
    override fun interact(params: NoParams): Observable<AccountOptions> =
        AuthStatus.observeAuthorized().switchMap {
            if (it) {
                // combineLatest emits only once all four sources have emitted, then again on any
                // change; switchMap drops this combination as soon as the authorization flag
                // changes.
                Observable.combineLatest(
                    subscriptionsCache.get().toObservable(),
                    hasMyCards(),
                    ProfileCache.getCurrentProfile().toObservable(),
                    ConfigManager.getInstance().getConfigAsync()
                ) { isSubscriptionsAvailable, hasMyCards, profileItem, config ->
                    AccountOptions(
                        authorized = true,
                        subscriptionsAvailable = isSubscriptionsAvailable && (profileItem != null && !profileItem.isRestrictedAsKid()),
                        purchasesAvailable = config.purchasesEnabled,
                        myCardsAvailable = hasMyCards && (profileItem != null && !profileItem.isRestrictedAsKid()),
                        manageAccountAvailable = TvApplication.getInstance().resources.getBoolean(R.bool.account_management_enabled) && (profileItem != null && !profileItem.isRestrictedAsKid()),
                        securityAvailable = (profileItem != null && !profileItem.isRestrictedAsKid()),
                        changePasswordAvailable = (profileItem != null && !profileItem.isRestrictedAsKid()),
                        promocodeAvailable = (profileItem != null && !profileItem.isRestrictedAsKid()),
                        signOutAvailable = (profileItem != null && !profileItem.isRestrictedAsKid()),
                        phone = profileItem?.phone
                    )
                }
            } else {
                // Nine positional false flags; phone is not passed here, so it takes the
                // constructor's default.
                Observable.just(AccountOptions(false, false, false, false, false, false, false, false, false))
            }
        }

    /**
     * A card-loading error becomes false so it cannot end the combined stream that depends on it.
     */
    private fun hasMyCards(): Observable<Boolean> =
        CardsManager.observeBoundCards()
            .map { it.isNotEmpty() }
            .onErrorReturn { false }

    companion object {
        private val subscriptionsCache = RxSingleCache(
            resetAfterError = true,
            create = { ApiSubscriptions().checkIsAnyProductsAvailable() }
        )

        /**
         * Runs once when the companion is first initialized, so the reset hook is registered a
         * single time however many interactors are created.
         */
        init {
            // a different user may have different subscriptions available
            AuthStatus.observeUserChanges().subscribeBy { subscriptionsCache.reset() }
        }
    }
}
