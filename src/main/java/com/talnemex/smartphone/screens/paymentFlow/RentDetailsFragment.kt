/*
 * Builds the rent details presenter from the fragment arguments, and a guided-screen view that
 * shows the plans and the payment flow.
 */
package com.talnemex.smartphone.screens.paymentFlow

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.navigation.RouterImpl

/** RENT_DETAILS: the router's "item" (the content), with either a rent "plan" or a plan "type" name. */
class RentDetailsFragment : GuidedScreenFragment<RentDetailsPresenter, RentDetailsView>() {
    /**
     * "item" must be present, or the cast throws. "type" is an enum constant name, for example
     * "EST" becomes Type.EST, and an unknown name throws from valueOf. A missing or differently
     * typed "plan" gives null.
     */
    override fun createMvpPresenter() = RentDetailsPresenter(
        requireArguments().getSerializable("item") as ContentToPurchase,
        requireArguments().getString("type")?.let { PaymentPlan.RentPlan.Type.valueOf(it) },
        requireArguments().getSerializable("plan") as? PaymentPlan.RentPlan
    )

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
        RentDetailsView(activity.supportFragmentManager, holder, RouterImpl(activity))
}
