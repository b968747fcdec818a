/*
 * Renders the presenter's state into the guided screen: the content's name as the title, and a
 * season number breadcrumb when the content is a season. While nothing is loaded, a loading action
 * is shown. When the status is Idle, each plan becomes a price header followed by one item per
 * payment method. Clicking an item sends that plan and method to the presenter's startPayment.
 * Pending, Purchased and Error each replace the list with a single label or description.
 */
package com.talnemex.smartphone.screens.paymentFlow

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.PaymentFlowView
import com.talnemex.difflist.WithId
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router

/** The content's name, then each plan with its price and the ways to pay it, or the payment's status. */
class RentDetailsView(fragmentManager: FragmentManager, private val holder: GuidedScreenHolder, router: Router) :
    MvpView<RentDetailsPresenter>(), RentDetailsPresenter.View {

    /** One way to pay one plan. */
    private data class Choice(val plan: PaymentPlan.RentPlan, val method: PaymentMethodItem) : WithId {
        /**
         * Joining the two ids keeps the same method under two plans distinct: plan "p1" with
         * method "card" gives "p1/card".
         */
        override val id get() = plan.id + "/" + method.id
    }

    /**
     * The presenter binds its child payment flow presenter to this view.
     */
    override val paymentFlowView = PaymentFlowView(fragmentManager, router)

    override fun showState(content: ContentToPurchase, state: ScreenState<RentDetailsPresenter.Content>) {
        holder.updateScreen(
            title = content.name,
            breadcrumb = (content as? ContentToPurchase.Season)?.let { resources.getString(R.string.season_number, it.number) }
        )
        // LOADING, ERROR and OFFLINE states come from the presenter with no content, so loaded is
        // null and the loading action is shown.
        val loaded = state.content
        holder.updateActions(
            when (val status = loaded?.status) {
                null -> listOf(GuidedAction.Loading)
                // Two plans with two methods each give: header, item, item, header, item, item.
                PaymentStatus.Idle -> loaded.plans.flatMap { (plan, methods) ->
                    val label = if (plan.type == PaymentPlan.RentPlan.Type.TVOD) R.string.rent_plan_price else R.string.purchase_plan_price
                    // A plan with no formatted price shows an empty string in the price label.
                    listOf(GuidedAction.Header(resources.getString(label, plan.formattedPrice.orEmpty()))) +
                        methods.map { GuidedAction.Item(Choice(plan, it), it.title.orEmpty(), onClick = ::onChoiceClick) }
                }
                is PaymentStatus.Pending -> listOf(GuidedAction.Label(resources.getString(R.string.waiting_for_payment), loading = true))
                // Also shown when the user's purchases already hold the content, whatever the
                // payment status says.
                PaymentStatus.Purchased -> listOf(GuidedAction.Label(resources.getString(R.string.content_bought)))
                is PaymentStatus.Error -> listOf(GuidedAction.Description(resources.getString(status.reason.textRes), R.color.text_input_error))
            }
        )
    }

    private fun onChoiceClick(choice: Choice) {
        // After detach the presenter is null and a click does nothing.
        presenter?.startPayment(choice.plan, choice.method)
    }
}
