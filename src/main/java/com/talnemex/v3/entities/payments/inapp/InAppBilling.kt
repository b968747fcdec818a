/*
 * Wraps one billing client for subscription purchases. startPayment posts work to the UI thread,
 * where the client is connected or reused and the billing flow is launched. On success, the sku is
 * mapped to a Processing record so validateInApp can send the purchase to PaymentsManager with its
 * product, plan and analytics. A user-change stream started at init leads to
 * validatePurchasesForUser, which ignores the user held in lastValidatedUser. The availability
 * check starts only after ConnectionManager.waitUntilOnline completes, and its result lives in
 * billingServiceAvailable.
 */
package com.talnemex.v3.entities.payments.inapp

import androidx.annotation.UiThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.talnemex.analytics.PaymentInfo
import com.talnemex.app.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.InAppPaymentMethod
import java.util.concurrent.ConcurrentHashMap
import rx.Completable
import rx.Subscription

object InAppBilling {
    private var clientInternal: BillingClient? = null
    /**
     * Null means no result yet, and that null is what allows
     * checkServiceBillingAvailabilityIfNeeded to start a check.
     */
    internal var billingServiceAvailable: Boolean? = null

    /**
     * Both an unchecked (null) result and a false result read as false.
     */
    val serviceAvailable: Boolean get() = billingServiceAvailable == true

    /**
     * Keyed by sku, so a second launch for the same sku replaces the earlier record.
     */
    internal val pendingPayments = ConcurrentHashMap<String, Processing>()

    private val listener: PurchasesUpdatedListener = InAppPurchasesListener
    internal var availabilityCheckSubscription: Subscription? = null
    internal val lastValidatedUser = StringPreference("last_user_with_checked_inapp")

    init {
        AuthStatus.observeUserChanges()
            .startWith(System.currentTimeMillis())
            .filter(InAppUserFilter)
            .switchMap(InAppUserSwitchMap)
            .map(InAppUserMapper)
            .distinctUntilChanged()
            .subscribeBy(onNext = InAppUserHandler)
    }

    fun checkServiceBillingAvailabilityIfNeeded() {
        // Needs both no running subscription and no known result, so repeated calls while offline
        // share one wait.
        if (availabilityCheckSubscription == null && billingServiceAvailable == null) {
            availabilityCheckSubscription = ConnectionManager.waitUntilOnline().subscribeBy(onComplete = InAppAvailabilityCheck)
        }
    }

    fun startPayment(productId: String, plan: PaymentPlan.SubscriptionPlan, method: InAppPaymentMethod, analyticInfo: PaymentInfo) {
        val activity = LastStartedActivityLink.getActivity()
        // The activity is checked before posting; a missing or finishing activity drops the
        // payment with no callback.
        if (activity != null && !activity.isFinishing) {
            runOnUiWithConnectedService {
                LogTv.d(this, "startPayment")
                val params = BillingFlowParams.newBuilder()
                    .setSku(method.sku)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
                val code = it.launchBillingFlow(activity, params)

                // Only a launched flow is remembered; any other response code records nothing.
                if (code == BillingClient.BillingResponse.OK) {
                    pendingPayments[method.sku] = Processing(
                        productId = productId,
                        plan = plan,
                        analyticInfo = analyticInfo
                    )
                }
            }
        }
    }

    fun disconnect() {
        LogTv.d(this, "disconnect")
        // The client is ended and cleared only when it reports ready; otherwise the same instance
        // stays cached.
        if (clientInternal?.isReady == true) {
            clientInternal?.endConnection()
            clientInternal = null
        }
    }

    fun forceValidatePruchases() {
        ProfileCache.getCurrentProfile().subscribeBy(onSuccess = InAppForceValidateHandler)
    }

    internal fun validatePurchasesForUser(userId: String?) {
        if (!userId.isNullOrBlank() && userId != lastValidatedUser.value)
            runOnUiWithConnectedService(InAppValidatePurchasesTask(userId))
    }

    @UiThread
    internal fun connectAndCheckStatus(checkStatus: (BillingClient, Int) -> Unit) {
        // The client is created once and cached, but startConnection runs on every call.
        val client = clientInternal ?: createClient().also { clientInternal = it }
        client.startConnection(InAppConnectionListener(checkStatus, client))
    }

    private fun createClient() = BillingClient.newBuilder(TvApplication.instance).setListener(listener).build()

    internal fun validateInApp(purchase: Purchase, pending: Processing?): Completable {
        LogTv.d(this, "validateInApp", purchase.sku)
        return PaymentsManager.validateInApp(
            data = purchase.originalJson,
            signature = purchase.signature,
            productId = pending?.productId?.let { ProductIdentity.Subscription(it) },
            plan = pending?.plan,
            analyticInfo = pending?.analyticInfo
        )
    }

    private fun runOnUiWithConnectedService(task: (BillingClient) -> Unit) = ThreadUtils.postOnUiThread(InAppRunOnUiRunnable(task))

    /**
     * Holds what startPayment knew at launch, stored under the purchase's sku.
     */
    internal class Processing(val productId: String, val plan: PaymentPlan.SubscriptionPlan, val analyticInfo: PaymentInfo)
}
