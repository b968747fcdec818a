/*
 * Drives the overlay shown over the player when playback is blocked or has failed.
 * updateBlockingUi stores the latest PlayerScreen.State and fills the message and button texts
 * from it. The root view's click handler reads that stored state to pick an action, so the button
 * label and the click action come from the same WatchAvailabilityState cases. Sign-in, adult
 * check, license and subscription navigation go through the Router. Retry, purchase and PIN
 * requests go to the presenter, which the lambda supplies only at click time.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.leanback.R
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router

class PlayerBlockingUiHolder(
    val rootView: View,
    presenter: () -> PlayerScreen.Presenter?,
    router: Router
) {
    private val resources = rootView.getResources()
    private val blockingOverlayMessage: TextView = rootView.findViewById(R.id.blockingOverlayMessage)
    private val blockingOverlayButton: Button = rootView.findViewById(R.id.blockingOverlayButton)

    /**
     * Null before the first update, which makes clicks do nothing.
     */
    private var lastState: PlayerScreen.State? = null

    fun updateBlockingUi(state: PlayerScreen.State) {
        // Every state is stored; states other than BlockingContent and Error leave the texts as
        // they were, and clicks do nothing for them.
        lastState = state
        if (state is PlayerScreen.State.BlockingContent) {
            blockingOverlayMessage.text = getMessageText(state)
            blockingOverlayButton.setTextOrHide(getButtonText(state))
        } else if (state is PlayerScreen.State.Error) {
            blockingOverlayMessage.setText(state.reason)
            // An error always offers a retry button, which a click maps to retryAfterError.
            blockingOverlayButton.setTextOrHide(resources.getString(R.string.try_again))
        }
    }

    /**
     * Null for reasons with no action, such as Unavailable, BlockedByAgeRestriction,
     * RestrictedForPlatform or ReadyToWatch without a PIN; these are also reasons the click
     * handler ignores.
     */
    private fun getButtonText(state: PlayerScreen.State.BlockingContent): String? =
        when (state.reason) {
            is WatchAvailabilityState.WithPurchases.AuthRequired -> R.string.ok
            is WatchAvailabilityState.AdultCheckRequired -> R.string.ok
            is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.ok
            is WatchAvailabilityState.UnpaidSubscription -> R.string.go_to_subscriptions
            is WatchAvailabilityState.WithPurchases.PurchaseRequired -> R.string.buy
            is WatchAvailabilityState.ReadyToWatch -> if (state.reason.pinRequired) R.string.ok else null
            else -> null
        }?.let { textId -> resources.getString(textId) }

    /**
     * AdultCheckRequired with minAge 18 formats 18 into the message, RestrictedForPlatform with
     * platforms A and B inserts "A, B", and Unavailable prefers its own message over the generic
     * text.
     */
    private fun getMessageText(state: PlayerScreen.State.BlockingContent): String? =
        when (state.reason) {
            is WatchAvailabilityState.WithPurchases.AuthRequired ->
                resources.getString(R.string.authorize_to_watch)
            is WatchAvailabilityState.Unavailable ->
                state.reason.message
                    ?: resources.getString(R.string.content_unavailable)
            is WatchAvailabilityState.AdultCheckRequired ->
                resources.getString(R.string.adult_limitation_video_message, state.reason.minAge)
            is WatchAvailabilityState.BlockedByAgeRestriction ->
                resources.getString(R.string.adult_limitation_video_message, state.reason.minAge)
            is WatchAvailabilityState.EulaAcceptanceRequired ->
                resources.getString(R.string.read_license_before_watch)
            is WatchAvailabilityState.UnpaidSubscription ->
                resources.getString(R.string.hold_subscription_label)
            is WatchAvailabilityState.WithPurchases.PurchaseRequired ->
                resources.getString(R.string.for_watching_buy)
            is WatchAvailabilityState.RestrictedForPlatform ->
                resources.getString(R.string.content_available_on, state.reason.platforms.joinToString())
            is WatchAvailabilityState.ReadyToWatch ->
                if (state.reason.pinRequired) resources.getString(R.string.enter_pin_code) else null
            else -> null
        }

    init {
        // The whole root view takes the click, not only the button.
        rootView.setOnClickListener { _ ->
            lastState.let { state ->
                if (state is PlayerScreen.State.Error) {
                    presenter()?.retryAfterError()
                } else if (state is PlayerScreen.State.BlockingContent) {
                    when (state.reason) {
                        is WatchAvailabilityState.WithPurchases.AuthRequired -> router.signIn()
                        is WatchAvailabilityState.AdultCheckRequired -> router.adultCheck()
                        is WatchAvailabilityState.EulaAcceptanceRequired -> router.eulaAcceptance()
                        is WatchAvailabilityState.UnpaidSubscription -> router.subscriptions()
                        is WatchAvailabilityState.WithPurchases.PurchaseRequired -> presenter()?.goToProductsByContent(router)
                        is WatchAvailabilityState.ReadyToWatch -> if (state.reason.pinRequired) presenter()?.requestPinAndPlay()
                        else -> Unit
                    }
                }
            }
        }
    }
}
