/*
 * Renders a PaymentMethods screen state into a guided holder. The description is built from the
 * plan's period, its price and optional notes about conflicts, differing prices and trials. The
 * action list depends on the payment status. Picking a method item calls
 * presenter.startPaymentFlow. The nested PaymentFlowView then shows that flow's dialogs, and
 * closePaymentFlow hands closing to the holder. A state with null content leaves the holder
 * untouched.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent
import com.talnemex.v3.navigation.Router

/**
 * View for [com.talnemex.v3.contract.PaymentMethods].
 * Represents list of payment methods for selected plan, that can be shown as actions
 * inside guided holder.
 */
class PaymentMethodsView(
        fragmentManager: FragmentManager,
        private val holder: GuidedScreenHolder,
        router: Router
) : MvpView<PaymentMethods.Presenter>(), PaymentMethods.View {
    /**
     * The header is built once, when the view is constructed, and is reused on every Idle render.
     */
    private val optionsHeader = GuidedAction.Header(resources.getString(R.string.payment_options))

    override fun closePaymentFlow() {
        holder.closeFlow()
    }

    override val paymentFlowView = PaymentFlowView(fragmentManager, router)

    override fun showState(state: ScreenState<PaymentMethodsContent>) {
        // A plan with a trial shows the free_but text in place of a price. Otherwise the price is
        // the plan's formatted price plus a star when methods differ; for example, 4.99 becomes
        // "4.99*" if the methods cost 4.99 and 5.99. A null formatted price drops the line.
        state.content?.also { content ->
            val price = ""
                    .takeIf { content.plan.trialDuration != null }
                    ?.let { resources.getString(R.string.free_but) }
                    ?: content.plan.formattedPrice?.let { minFormattedPrice -> "$minFormattedPrice${starIfDifferentPrices(content)}" }

            // An empty or missing billing period falls back to the generic subscription label.
            val planPeriod = content.plan.price.billingPeriod?.formattedAlwaysKeepNumber
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { resources.getString(R.string.subscription_period, it) }
                    ?: resources.getString(R.string.subscription)

            val conflictPlanNames = content.conflictNames.takeIf { it.isNotEmpty() }?.let {
                resources.getString(R.string.plan_conflict_message, it.joinToString(", "))
            }
            // The differing-prices note appears only when the star above was added.
            val differentPricesMessage = starIfDifferentPrices(content)
                    .takeIf { it.isNotEmpty() }
                    ?.let { resources.getString(R.string.has_different_prices_note) }
            // The trial note is suppressed whenever the differing-prices note is shown, and it is
            // null when the plan has no trial.
            val trialMessage = content.plan.trialDuration
                    .takeIf { differentPricesMessage == null }
                    ?.let { trial ->
                        resources.getString(
                                R.string.free_but_note_message,
                                trial.formatted,
                                content.plan.price.format(resources, withSecondaryText = true).secondaryText
                        )
                    }

            holder.updateActions(buildActionsList(content))
            // The breadcrumb shows the product name only when it differs from the plan name.
            holder.updateScreen(
                    title = content.plan.name,
                    breadcrumb = content.product.name.takeIf { it != content.plan.name },
                    description = listOfNotNull(planPeriod, price, conflictPlanNames, differentPricesMessage, trialMessage).joinToString("\n\n")
            )
        }
    }

    /**
     * Yields a star only with more than one distinct formatted price; a null price counts as a
     * distinct value, and an empty list gives an empty string.
     */
    private fun starIfDifferentPrices(content: PaymentMethodsContent) = "*".takeIf {
        content.paymentMethods.map { it.formattedPrice }.distinct().size > 1
    }.orEmpty()

    private fun buildActionsList(content: PaymentMethodsContent): List<GuidedAction> {
        val status = content.status
        // Only the Idle status offers selectable methods. Pending shows a loading label, and Error
        // shows its reason text in the error color.
        return when (status) {
            PaymentStatus.Idle -> listOf(optionsHeader) + methodsActions(content.paymentMethods)
            is PaymentStatus.Pending -> listOf(GuidedAction.Label(resources.getString(R.string.waiting_for_payment), loading = true))
            PaymentStatus.Purchased -> listOf(GuidedAction.Label(resources.getString(R.string.subscribed)))
            is PaymentStatus.Error -> listOf(GuidedAction.Description(resources.getString(status.reason.textRes), R.color.text_input_error))
        }
    }

    private fun methodsActions(paymentMethods: List<PaymentMethodItem>): List<GuidedAction> = paymentMethods
            .map { method -> methodAction(method) }

    private fun methodAction(method: PaymentMethodItem): GuidedAction {
        val price = method.formattedPrice
        val trialDuration = method.trialDuration
        // The trial comment needs both a price and a trial; otherwise the subtitle is the price
        // alone, which may be null.
        val trialMessage = if (price != null && trialDuration != null) {
            resources.getString(R.string.trial_period_comment, trialDuration.formattedAlwaysKeepNumber, price)
        } else {
            price
        }
        // A null title becomes an empty label, and the click handler receives the method object.
        return GuidedAction.Item(method, method.title ?: "", trialMessage, onClick = ::onMethodClick)
    }

    /**
     * Does nothing when no presenter is attached.
     */
    private fun onMethodClick(method: PaymentMethodItem) {
        presenter?.startPaymentFlow(method)
    }
}
