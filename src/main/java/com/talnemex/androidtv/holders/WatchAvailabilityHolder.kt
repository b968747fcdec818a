/*
 * Keeps a watch button in step with a WatchAvailabilityState. updateState stores the state and the
 * playable info, picks a label and shows or hides the button. A click then acts on the stored
 * state: it either navigates through the router or calls play. Until updateState has run,
 * lastState is null and clicks do nothing.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

/**
 * poster and logo are only used as shared elements when the product list is opened; either may be
 * absent.
 */
class WatchAvailabilityHolder(
    val watchButton: TextView,
    private val router: Router,
    private val watchTextRes: Int = R.string.watch,
    private val play: () -> Unit,
    private val poster: BaseImageView? = null,
    private val logo: BaseImageView? = null
) {

    /**
     * Both fields are written only by updateState and read only by onWatchClick.
     */
    private var lastState: WatchAvailabilityState? = null
    private var lastPlayableInfo: PlayableContentInfo? = null

    init {
        watchButton.setOnClickListener { onWatchClick() }
    }

    fun updateState(state: WatchAvailabilityState, playableInfo: PlayableContentInfo?) {
        lastState = state
        lastPlayableInfo = playableInfo

        val textRes = getWatchButtonTextRes(state)
        // When no label applies, the button is hidden and keeps its old text.
        if (textRes != null) watchButton.setText(textRes)
        watchButton.visible = textRes != null
    }

    private fun getWatchButtonTextRes(state: WatchAvailabilityState): Int? {
        // Loading and Unavailable yield null, which hides the button. ReadyToWatch uses the
        // constructor's watchTextRes, which defaults to R.string.watch.
        return when (state) {
            is WatchAvailabilityState.WithPurchases.AuthRequired -> R.string.sign_in_to_watch
            WatchAvailabilityState.Loading -> null
            is WatchAvailabilityState.Unavailable -> null
            is WatchAvailabilityState.AdultCheckRequired -> R.string.age_restricted_content
            is WatchAvailabilityState.BlockedByAgeRestriction -> R.string.age_restricted_content
            is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.read_license_before_watch
            is WatchAvailabilityState.UnpaidSubscription -> R.string.subscription_suspended
            is WatchAvailabilityState.WithPurchases.PurchaseRequired -> when {
                // The config flag is checked first, so while prices are hidden the label is
                // R.string.subscribe even when a free or trial plan exists.
                ConfigManager.getInstance().config.needHideAllPrices -> R.string.subscribe
                state.availableInFreeOrTrialProduct -> R.string.subscribe_for_free
                else -> R.string.subscribe
            }
            is WatchAvailabilityState.RestrictedForPlatform -> R.string.unavailable_for_this_platform
            is WatchAvailabilityState.ReadyToWatch -> watchTextRes
        }
    }

    /**
     * True if any plan of any subscription product has a Price.Trial price or a price value of 0.
     * Missing subscription options or products count as an empty list and give false; a plan with
     * a null price does not count.
     */
    private val WatchAvailabilityState.WithPurchases.PurchaseRequired.availableInFreeOrTrialProduct
        get() = options.subscriptionOptions?.products.orEmpty().any { product ->
            product.productPlans.plans.any { it.price is Price.Trial || it.price?.priceValue() == 0L }
        }

    private fun onWatchClick() {
        // States with no branch here, including Loading, Unavailable, BlockedByAgeRestriction,
        // RestrictedForPlatform and a null state, reach else and do nothing.
        when (lastState) {
            is WatchAvailabilityState.WithPurchases.AuthRequired -> router.signIn()
            is WatchAvailabilityState.AdultCheckRequired -> router.adultCheck()
            is WatchAvailabilityState.EulaAcceptanceRequired -> router.eulaAcceptance()
            is WatchAvailabilityState.UnpaidSubscription -> router.subscriptions()
            is WatchAvailabilityState.WithPurchases.PurchaseRequired -> {
                // Without stored playable info or content to purchase, the click does nothing.
                // listOfNotNull drops a missing poster or logo, so the list of shared elements can
                // be empty.
                lastPlayableInfo?.contentToPurchase?.let {
                    router
                        .withSharedElementTransitions(listOfNotNull(poster, logo))
                        .showProductsByContent(it)
                }
            }
            is WatchAvailabilityState.ReadyToWatch -> {
                play()
            }
            else -> Unit
        }
    }

}
