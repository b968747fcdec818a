/*
 * Drives the overlay drawn over the player that explains why playback is blocked or offers to
 * start it, and routes its buttons to the caller's callbacks. The holder finds its views once
 * under the accessibility root, then redraws them whenever an observed property changes. Each new
 * availability state sets the message, button labels, loading indicator, play button and watch
 * progress, and keeps any open payment-options dialog in step. The overlay's own visibility
 * depends only on the maximized and idle flags, and a content change only affects the reminder
 * controls.
 */
package com.talnemex.v3.holders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.DonutProgressNoText
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

/**
 * Every callback is supplied by the caller; the holder decides which one a click invokes from the
 * current availabilityState.
 */
class PlayerAccessibilityOverlayHolder(
    playerRoot: View,
    private val router: Router,
    private val onAdultCheckAccepted: () -> Unit,
    private val onAdultCheckDeclined: () -> Unit,
    private val ouEulaAccepted: () -> Unit,
    private val play: () -> Unit,
    private val onReminderClick: (ProgramEventInfoItem) -> Unit,
    private val goToProducts: () -> Unit,
    private val goToRents: () -> Unit,
    private val goToPurchases: () -> Unit,
    private val goToSeasonsPurchaseOptions: () -> Unit,
) {
    /**
     * All child views are looked up inside this root, so ids that also exist elsewhere in the
     * player layout do not collide.
     */
    private val accessibilityRoot = playerRoot.findViewById<ConstraintLayout>(R.id.accessibilityOverlayRoot)
    private val message = accessibilityRoot.findViewById<AutoResizeTextView>(R.id.message)
    private val positiveButton = accessibilityRoot.findViewById<AppCompatButton>(R.id.positiveButton)
    private val negativeButton = accessibilityRoot.findViewById<AppCompatButton>(R.id.negativeButton)
    private val platformRestrictionLogo = accessibilityRoot.findViewById<BaseImageView>(R.id.platformRestrictionLogo)
    private val loadingIndicator = accessibilityRoot.findViewById<AppCompatProgressBar>(R.id.loadingIndicator)
    private val watchProgress = accessibilityRoot.findViewById<DonutProgressNoText>(R.id.watchedProgress)
    private val watchProgressText = accessibilityRoot.findViewById<TextView>(R.id.watchedProgressText)
    private val playButton = accessibilityRoot.findViewById<ImageView>(R.id.playButton)
    private val reminderButton = accessibilityRoot.findViewById<ImageView>(R.id.reminderButton)
    private val reminderText = accessibilityRoot.findViewById<TextView>(R.id.reminderText)

    /**
     * Both are non-null only while the payment-options dialog is open, and the dismiss listener
     * clears them together.
     */
    private var productsAlertDialog: AlertDialog? = null
    private var productsAlertDialogHolder: PurchaseOptionsHolder? = null

    /**
     * Writing any of these flags re-runs update(); isFullscreen triggers it too but is not part of
     * the visibility formula.
     */
    var playerIsIdle by updateOnChange(true)
    var isFullscreen by updateOnChange(false)
    var isMaximized by updateOnChange(true)

    /**
     * A new state redraws the whole overlay through onAvailabilityStateChanged, which ends by
     * calling update() itself.
     */
    var availabilityState: WatchAvailabilityState by updateOnChange<WatchAvailabilityState>(
        WatchAvailabilityState.Unavailable(),
        ::onAvailabilityStateChanged
    )

    /**
     * Only Event content changes the reminder controls; any other content or null hides them.
     */
    var content: PlayerScreen.Content<*>? by updateOnChange(null, ::onContentChanged)

    init {
        // Required so links in the message, such as those in a EULA sentence, respond to taps.
        message.movementMethod = LinkMovementMethod.getInstance()
        playButton.setOnClickListener { play() }
        // The negative button acts only during the adult check, the only state that gives it a
        // label.
        negativeButton.setOnClickListener {
            when (availabilityState) {
                is WatchAvailabilityState.AdultCheckRequired -> onAdultCheckDeclined()
                else -> {}
            }
        }
        // Handles the same five states that findPositiveButtonTextRes labels; any other state
        // ignores the click.
        positiveButton.setOnClickListener {
            when (val state = availabilityState) {
                is WatchAvailabilityState.WithPurchases.AuthRequired -> router.signIn()
                is WatchAvailabilityState.AdultCheckRequired -> onAdultCheckAccepted()
                is WatchAvailabilityState.EulaAcceptanceRequired -> ouEulaAccepted()
                is WatchAvailabilityState.UnpaidSubscription -> router.subscriptions()
                is WatchAvailabilityState.WithPurchases.PurchaseRequired -> showPurchaseOptions(state)
                else -> {}
            }
        }
    }

    private fun showPurchaseOptions(state: WatchAvailabilityState.WithPurchases.PurchaseRequired) {
        // With several offers the user picks one in a dialog; with a single offer the first
        // non-null price decides, in the order subscription, purchase, rent, seasons, e.g. only a
        // rent price leads to goToRents().
        if (state.options.hasMoreThanOneOption) {
            showSubscriptionDialog()
        } else {
            when {
                state.options.subscriptionOptions?.price != null -> goToProducts()
                state.options.purchaseMinPrice != null -> goToPurchases()
                state.options.rentMinPrice != null -> goToRents()
                state?.options?.seasonsMinPrice != null -> goToSeasonsPurchaseOptions()
                else -> Unit
            }
        }
    }

    private fun showSubscriptionDialog() {
        // Guards against stacking a second dialog when the button is tapped again while one is
        // showing.
        if (productsAlertDialog != null) return
        val view = accessibilityRoot.inflate(R.layout.item_content_purchase_options)
        productsAlertDialogHolder = PurchaseOptionsHolder(
            view,
            goToProducts,
            goToRents,
            goToPurchases,
            goToSeasonsPurchaseOptions
        )
        // The cast yields null if the state has already moved past WithPurchases.
        productsAlertDialogHolder?.update(availabilityState as? WatchAvailabilityState.WithPurchases)
        productsAlertDialog = AlertDialog.Builder(accessibilityRoot.context)
            .setTitle(R.string.payment_options)
            .setView(view)
            .setNegativeButton(R.string.close, null)
            .setOnDismissListener {
                productsAlertDialog = null
                productsAlertDialogHolder = null
            }
            .show()

        // Refreshes the holder again and closes the dialog at once if the state is no longer
        // WithPurchases.
        updateProductsDialogIfNeeded()
    }

    private fun update() {
        // Example: maximized but playing (not idle) gives false and hides the overlay; it shows
        // only when both flags are true.
        accessibilityRoot.setVisible(isMaximized && playerIsIdle)
    }

    private fun onContentChanged() {
        // Anything other than Event content yields null info, which falls to the hiding branch.
        val info = (content as? PlayerScreen.Content.Event)?.item?.info
        when (info?.type) {
            EventType.FUTURE_WITH_REMINDER -> setReminderRes(R.drawable.ic_reminder_on, R.string.reminder_delete)
            EventType.FUTURE -> setReminderRes(R.drawable.ic_reminder_off, R.string.reminder_add)
            else -> {
                reminderButton.setVisible(false)
                reminderText.setVisible(false)
            }
        }
        // The listener is replaced on every content change; with null info a tap does nothing.
        reminderButton.setOnClickListener { info?.let { onReminderClick(it.info) } }

        update()
    }

    private fun setReminderRes(image: Int, text: Int) {
        reminderButton.setImageResource(image)
        reminderButton.setVisible(true)
        // The label follows the icon: reminder_delete with the "on" icon, reminder_add with the
        // "off" icon.
        reminderText.setTextResOrHide(text)
    }

    private fun onAvailabilityStateChanged() {
        // Loading is matched by equality, the other states by type.
        loadingIndicator.setVisible(availabilityState == WatchAvailabilityState.Loading)
        platformRestrictionLogo.setVisible(availabilityState is WatchAvailabilityState.RestrictedForPlatform)
        negativeButton.setTextResOrHide(findNegativeButtonTextRes(availabilityState))
        positiveButton.setTextResOrHide(findPositiveButtonTextRes(availabilityState))
        message.setTextOrHide(findMessageText(availabilityState))
        val watch = availabilityState as? WatchAvailabilityState.ReadyToWatch
        playButton.setVisible(watch != null)
        // Progress and its text are written only when a percentage exists; otherwise both views
        // are hidden below and keep stale values unseen.
        watch?.watchedPercents?.let {
            watchProgress.setProgress(it)
            watchProgressText.text = getString(R.string.percent_watched, it)
        }
        watchProgress.setVisible(watch?.watchedPercents != null)
        watchProgressText.setVisible(watch?.watchedPercents != null)
        // Runs before update() so the dialog closes as soon as the state leaves the purchase flow.
        updateProductsDialogIfNeeded()
        update()
    }

    private fun updateProductsDialogIfNeeded() {
        if (productsAlertDialog != null) {
            // The local copy allows the smart cast and the type check to act on one snapshot of
            // the property.
            val availabilityState = availabilityState
            val withPurchasesState = availabilityState as? WatchAvailabilityState.WithPurchases
            productsAlertDialogHolder?.update(withPurchasesState)
            if (availabilityState !is WatchAvailabilityState.WithPurchases) {
                // dismiss() also fires the dialog's dismiss listener, which nulls the holder
                // reference.
                hidePaymentOptionsDialog()
            }
        }
    }

    private fun hidePaymentOptionsDialog() {
        productsAlertDialog?.dismiss()
        productsAlertDialog = null
    }

    /**
     * States without a branch, including Loading and ReadyToWatch, return null, so no message text
     * is set for them.
     */
    private fun findMessageText(state: WatchAvailabilityState): CharSequence? {
        return when (state) {
            is WatchAvailabilityState.WithPurchases.AuthRequired -> getString(R.string.authorize_to_watch)

            is WatchAvailabilityState.AdultCheckRequired -> getString(
                R.string.adult_limitation_video_question,
                state.minAge
            )

            is WatchAvailabilityState.BlockedByAgeRestriction -> getString(
                R.string.adult_limitation_video_message,
                state.minAge
            )

            is WatchAvailabilityState.EulaAcceptanceRequired ->
                state.sentence.buildSentenceText(accessibilityRoot.context)

            is WatchAvailabilityState.UnpaidSubscription -> getString(R.string.hold_subscription_label)
            is WatchAvailabilityState.WithPurchases.PurchaseRequired -> getString(R.string.for_watching_subscribe)
            is WatchAvailabilityState.RestrictedForPlatform -> getString(
                R.string.content_available_on,
                state.platforms.joinToString()
            )

            is WatchAvailabilityState.Unavailable -> state.message

            else -> null
        }
    }

    /**
     * A null result means the positive button gets no label for that state.
     */
    private fun findPositiveButtonTextRes(state: WatchAvailabilityState): Int? {
        return when (state) {
            is WatchAvailabilityState.WithPurchases.AuthRequired -> R.string.sign_in_action
            is WatchAvailabilityState.AdultCheckRequired -> R.string.yes
            is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.accept
            is WatchAvailabilityState.UnpaidSubscription -> R.string.go_to_subscriptions
            is WatchAvailabilityState.WithPurchases.PurchaseRequired -> R.string.subscribe
            else -> null
        }
    }

    private fun findNegativeButtonTextRes(state: WatchAvailabilityState): Int? {
        return when (state) {
            is WatchAvailabilityState.AdultCheckRequired -> R.string.no
            else -> null
        }
    }

    /**
     * Strings resolve through the root view's resources, so they follow the current configuration.
     */
    private fun getString(@StringRes res: Int) = accessibilityRoot.resources.getString(res)

    /**
     * The spread passes the arguments into the format string, e.g. minAge for the adult-check
     * texts.
     */
    private fun getString(@StringRes res: Int, vararg args: Any) =
        accessibilityRoot.resources.getString(res, *args)

    // Property delegate that runs the given callback (overlay visibility update by default) on every change.
    private fun <T> updateOnChange(
        initialValue: T,
        onChange: () -> Unit = ::update
    ): ReadWriteProperty<Any?, T> =
        Delegates.observable(initialValue) { _, _, _ -> onChange() }
}
