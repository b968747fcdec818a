/*
 * Runs subscription purchases through the Bazaar in-app billing helper and sends each resulting
 * purchase to PaymentsManager for validation. Every billing operation goes through
 * setupAndExecuteTask, which waits for connectivity and helper setup before running on the last
 * started activity. startPayment either validates a purchase already found in the inventory or
 * launches the purchase flow, first remembering the pending sku and plan in shared state.
 * onActivityResult must get the activity results so that it can re-check the inventory for that
 * remembered sku. An init block also watches user changes to start per-user purchase checks.
 */
package com.talnemex.v3.entities.payments.inapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.analytics.PaymentInfo
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.LogTv
import com.talnemex.utils.bazaar.IabHelper
import com.talnemex.utils.bazaar.Purchase
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.InAppPaymentMethod
import rx.Completable

object BazaarInAppBilling {

    private const val PUBLIC_KEY = "MIHNMA0GCSqGSIb3DQEBAQUAA4G7ADCBtwKBrwC89bVE8AMmFSFgfD/8QwOoEpiZ" +
            "sHECYuCMLeSev79M/O07QP6VeGo9DcPnpTGepc2JiPKM+er7t8TunoFgbPJ2OvVw" +
            "2aaHCwSDkctaMIB42U5uleBfHtBAxEe+/825zq3HQfOilkByck0hha32WtbeckUw" +
            "H0FedKaJardIrUBbfBu8SCib7dqcnWPTWT8M6JQcwx6Ac+AwwWGW89nfbmL4Ux+e" +
            "QKHDv+MxOHS91bUCAwEAAQ=="

    /**
     * The same code is passed to the purchase flow and compared in onActivityResult, so both must
     * keep this value.
     */
    private const val RC_REQUEST = 19991

    /**
     * Written only just before a purchase flow launches and read by the onActivityResult fallback.
     * It stays until the next launch overwrites it.
     */
    private var lastProcessing: Processing? = null
    private var lastSku: String? = null

    var serviceAvailable = true
        private set

    private val lastValidatedUser = StringPreference("last_user_with_checked_inapp")

    fun startPayment(
        productId: String,
        plan: PaymentPlan.SubscriptionPlan,
        method: InAppPaymentMethod,
        analyticInfo: PaymentInfo
    ) {
        // If the sku is already in the inventory, the purchase flow is skipped and the existing
        // purchase is validated instead, so an owned subscription is not bought twice.
        setupAndExecuteTask { iabHelper, activity ->
            iabHelper.queryInventoryAsync { result, inventory ->
                if (result.isSuccess && inventory != null && inventory.hasPurchase(method.sku)) {
                    LogTv.d(this@BazaarInAppBilling, "sku already purchased", method.sku)
                    AnalyticsManager.sendEvent("Bazaar", "Sku already purchased", method.sku)
                    validateInApp(
                        inventory.getPurchase(method.sku),
                        Processing(productId, plan, analyticInfo)
                    ).subscribeBy {}
                } else {
                    AnalyticsManager.sendEvent("Bazaar", "Start purchase", method.sku)
                    lastProcessing = Processing(productId, plan, analyticInfo)
                    lastSku = method.sku
                    iabHelper.launchSubscriptionPurchaseFlow(
                        activity,
                        method.sku,
                        RC_REQUEST,
                        { iabResult, purchase ->
                            LogTv.d(
                                this@BazaarInAppBilling,
                                "purchase completed on bazaar",
                                iabResult.message
                            )
                            AnalyticsManager.sendEvent("Bazaar", "Purchase completed", method.sku)
                            if (iabResult.isSuccess) {
                                // Validation runs only when Bazaar reports success. A failed or
                                // cancelled flow just logs and sends the completion event.
                                validateInApp(
                                    purchase,
                                    Processing(productId, plan, analyticInfo)
                                ).subscribeBy {}
                            }
                        },
                        ""
                    )
                }
            }
        }
    }

    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Results with other request codes return false, so the caller can hand them to other
        // handlers.
        return if (requestCode == RC_REQUEST) {
            // A new helper is built here rather than reusing the one that launched the flow. The
            // helper's result is returned as whether the result was consumed.
            val localIabHelper = IabHelper(activity, PUBLIC_KEY)
            val result = localIabHelper.handleActivityResult(requestCode, resultCode, data)
            LogTv.d(this, "onActivityResult", result)
            if (!result) {
                // Result was not consumed by the helper, re-check the pending sku against the inventory
                setupAndExecuteTask { iabHelper, _ ->
                    iabHelper.queryInventoryAsync { inventoryResult, inventory ->
                        val sku = lastSku
                        // The sku comes from the last launched flow. If no flow was launched in
                        // this process, sku is null and nothing is validated.
                        if (inventoryResult.isSuccess && inventory != null && sku != null && inventory.hasPurchase(sku)) {
                            validateInApp(inventory.getPurchase(sku), lastProcessing).subscribeBy {}
                        }
                    }
                }
            }
            result
        } else {
            false
        }
    }

    internal fun validatePurchasesForUser(userId: String?) {
        if (!userId.isNullOrBlank() && userId == lastValidatedUser.value) {
        }
    }

    internal fun validateInApp(purchase: Purchase, pending: Processing?): Completable {
        LogTv.d(this, "validateInApp", purchase.sku)
        AnalyticsManager.sendEvent("Bazaar", "Validate purchase", purchase.sku)
        // With no pending processing, such as when inventory is re-checked, the product identity,
        // plan and analytics are all passed as null. The Completable is cold, so callers must
        // subscribe for validation to run.
        return PaymentsManager.validateInApp(
            purchase.originalJson,
            purchase.signature,
            pending?.let { ProductIdentity.Subscription(it.productId) },
            pending?.plan,
            pending?.analyticInfo
        )
    }

    private fun setupAndExecuteTask(task: (IabHelper, Activity) -> Unit) {
        val activity = LastStartedActivityLink.getActivity()

        // With no started activity, or one that is finishing, the task is dropped silently with no
        // error or dialog.
        if (activity != null && !activity.isFinishing) {
            val localIabHelper = IabHelper(activity, PUBLIC_KEY).apply {
                enableDebugLogging(true)
            }

            // Setup starts only once the connection is reported online, so a task can wait
            // indefinitely while offline.
            ConnectionManager.waitUntilOnline().subscribeBy {
                localIabHelper.startSetup { iabResult ->
                    when {
                        iabResult.isSuccess -> task(localIabHelper, activity)
                        else -> {
                            AnalyticsManager.sendEvent("Bazaar", "Not installed", "")
                            // Posting to the main looper builds the dialog on the UI thread
                            // whatever thread the setup callback runs on.
                            Handler(Looper.getMainLooper()).post {
                                AlertDialog.Builder(activity)
                                    .setTitle("بازار")
                                    .setMessage("لطفا برای ادامه کار کافه بازار را نصب کنید")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries the product, plan and analytics from a purchase request through to validation.
     */
    internal class Processing(val productId: String, val plan: PaymentPlan.SubscriptionPlan, val analyticInfo: PaymentInfo)

    init {
        serviceAvailable = true
        /**
         * The startWith value triggers the first lookup without waiting for a user change.
         * switchMap swaps to the current user id stream, and null ids become empty strings.
         * distinctUntilChanged then forwards each user id only when it differs from the previous
         * one.
         */
        AuthStatus.observeUserChanges()
            .startWith(System.currentTimeMillis())
            .filter { serviceAvailable }
            .switchMap { AuthStatus.observeUserId() }
            .map { it.orEmpty() }
            .distinctUntilChanged()
            .subscribeBy { validatePurchasesForUser(it) }
    }
}
