/*
 * Shows the user's subscriptions, followed by the products not yet purchased, in one RecyclerView
 * that updates from an observable of both lists. A DiffAdapter picks a view holder by item type. A
 * tap on either kind of row opens the product's details, and a subscription's unsubscribe action
 * goes through a confirmation dialog. Both the result path and the error path hide the progress,
 * and the Rx subscription is cancelled in onDestroy.
 */
package com.talnemex.smartphone.screens.subscriptions

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.api.ApiSubscriptions
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsScreenStateInteractorInternalInteractorMapper
import com.talnemex.v3.interactors.subscriptions.UnsubscribeFromSubscription
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.viewholders.SubscriptionViewHolder
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** SUBSCRIPTIONS: the user's subscriptions, then the products not bought yet; each opens its product page. */
class SubscriptionsActivity : BaseToolbarActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptions)
        val router = RouterImpl(this)
        // Two item types are registered: subscriptions use SubscriptionViewHolder and products use
        // the local ProductViewHolder, each with its own layout.
        val adapter = DiffAdapter.create {
            register<SubscriptionItem>(R.layout.item_subscription) {
                SubscriptionViewHolder(it, { s -> router.showProductDetailsInfo(s.product.id) }, ::confirmUnsubscribe)
            }
            register<ProductItem>(R.layout.item_plan) { ProductViewHolder(it) { p -> router.showProductDetailsInfo(p.id) } }
        }
        findViewById<RecyclerView>(R.id.list).also { it.layoutManager = LinearLayoutManager(this); it.adapter = adapter }
        val empty = findViewById<TextView>(R.id.empty)
        // Given as a lambda, so a new products request is made each time the interactor invokes
        // it; each result goes through the screen-state mapper.
        val loadProducts = { ApiSubscriptions().getAllProducts().map(ObserveSubscriptionsScreenStateInteractorInternalInteractorMapper) }
        // Each emission redraws the whole list: subscriptions first, then products whose payment
        // status is not Purchased. The empty label follows the subscriptions only, so it can show
        // while unpurchased products are still listed.
        subscription = ObserveSubscriptionsAndProductsInteractor(loadProducts).interact(NoParams())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                findViewById<View>(R.id.progress).setVisible(false)
                empty.setText(R.string.no_subscriptions)
                empty.setVisible(it.subscriptions.isEmpty())
                adapter.showItems(it.subscriptions + it.products.filter { p -> p.paymentStatus != PaymentStatus.Purchased })
            }, onError = {
                findViewById<View>(R.id.progress).setVisible(false)
                empty.setText(R.string.no_internet_connection)
                empty.setVisible(true)
            })
    }

    /**
     * The positive button sends the unsubscribe request with errors ignored. The list changes only
     * when the observed stream emits again.
     */
    private fun confirmUnsubscribe(item: SubscriptionItem) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.unsubscribe_confirmation, item.product.name))
            .setPositiveButton(R.string.unsubscribe) { _, _ -> UnsubscribeFromSubscription.unsubscribe(item.id).subscribeBy(onError = {}) {} }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Binds a product row: its name, and either the payment-pending text or the primary text of
     * its formatted plan price.
     */
    private class ProductViewHolder(view: View, onClick: (ProductItem) -> Unit) : TypedViewHolder<ProductItem>(view, onClick) {
        private val name = view.findViewById<TextView>(R.id.name)
        private val price = view.findViewById<TextView>(R.id.price)

        override fun bind(item: ProductItem) {
            name.text = item.name
            // A null formatted price leaves the price text empty.
            price.text = if (item.pending) resources.getString(R.string.payment_pending) else item.productPlans.formatPrice(resources)?.primaryText
        }
    }
}
