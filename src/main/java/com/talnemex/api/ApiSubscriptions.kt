/*
 * Wraps a Retrofit-backed REST interface for subscriptions, products, rent plans, invoices and
 * payments, and returns RxJava Singles of the DTOs it carries. Listing calls hand
 * AllItemsLoaderImpl a lambda that fetches one page for a given offset and limit, run it with
 * ITEMS_LIMIT_IN_RESPONSE as the page size, and unwrap data from the result. Single-item calls map
 * each response to its data, and several first pass it through errorWhen with invalidData(). Every
 * method reaches the server through the companion's rest, which asks creator for a fresh interface
 * on each access, so recreateApi changes the server URL and client for every later call.
 */
package com.talnemex.api

import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.dto.ExternalPaymentFormDto
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.dto.NestedProductDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.dto.subscriptions.PurchaseDto
import com.talnemex.v3.dto.subscriptions.RentPlanDto
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.params.PaginationParams
import rx.Single

class ApiSubscriptions {

    /**
     * getAll calls the lambda with offsets and limits it chooses, using ITEMS_LIMIT_IN_RESPONSE as
     * the page size, and this method emits the data of its result.
     */
    fun getSubscriptions(): Single<List<SubscriptionDto>> {
        return AllItemsLoaderImpl({ offset, limit -> rest.getSubscriptions(offset, limit) })
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
    }

    fun getFeaturedProduct(productId: String, promoId: String? = null): Single<FeaturedProductDto> {
        // The response is passed to errorWhen with invalidData() before data is read, so invalid
        // payloads take the error path instead of being unwrapped.
        return rest.featuredProductById(productId, promoId)
            .errorWhen { it.invalidData() }
            .map { it.data }
    }

    fun getFeaturedProducts(): Single<List<FeaturedProductDto>> {
        // The third argument asks for both kinds as one comma-joined value,
        // "featured,featured_compact".
        return AllItemsLoaderImpl({ offset, limit -> rest.featuredProducts(offset, limit, "featured,featured_compact") })
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
    }

    fun getAllProducts(): Single<List<ProductDto>> {
        return AllItemsLoaderImpl({ offset, limit -> rest.getProducts(from = offset, count = limit) })
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
    }

    fun getAllPromoProducts(promoId: String?): Single<List<ProductDto>> {
        return AllItemsLoaderImpl({ offset, limit -> rest.promoProducts(offset, limit, promoId) })
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
    }

    fun getPaymentMethods(): Single<ListItemsResponse<PaymentMethodData>> {
        return rest.getPaymentMethods()
    }

    /**
     * A blank confirmationId sends no extra parameters. Otherwise exactly one parameter is sent,
     * keyed by the id and holding the id, so "abc" becomes confirmation[abc]=abc.
     */
    fun unsubscribe(subscriptionId: String, confirmationId: String): Single<BaseServerResponse> =
        rest.unsubscribe(
            subscriptionId, if (confirmationId.isNotBlank())
                hashMapOf("confirmation[$confirmationId]" to confirmationId)
            else
                emptyMap()
        )

    /**
     * Resource ids are sent as one comma-joined string, so ["1","2"] becomes "1,2". A null type
     * sends a null apiName.
     */
    fun getRents(resourceIds: List<String>, type: PaymentPlan.RentPlan.Type? = null): Single<List<RentPlanDto>> {
        return AllItemsLoaderImpl({ offset, limit ->
            rest.getRentPlans(resourceIds.joinToString(","), type?.apiName, offset, limit)
        })
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
    }

    fun getPurchases(pagination: PaginationParams): Single<ItemsChunk<PaginationParams, PurchaseDto>> {
        // Only one page is fetched. The lambda given to mapResponseToChunk builds the next page's
        // params by copying pagination with the new offset.
        return rest.getPurchases(pagination.offset, pagination.limit).map { ApiUtils.mapResponseToChunk(it, pagination) { params, offset -> params.copy(offset = offset) } }
    }

    fun getProducts(resourceIds: List<String>): Single<List<ProductDto>> {
        return AllItemsLoaderImpl({ offset, limit ->
            rest.getProducts(resourceIds = resourceIds.joinToString(","), from = offset, count = limit)
        })
            .getAll(ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
    }

    fun checkIsAnyProductsAvailable(): Single<Boolean> {
        // A count of 0 requests no items, and only paginationTotalCount is read, so this emits
        // true exactly when the total is above zero.
        return rest.getProducts(from = 0, count = 0).map { it.paginationTotalCount > 0 }
    }

    fun getProductsWithAddOn(addOnId: String): Single<List<ProductDto>> {
        // A single request of at most ITEMS_LIMIT_IN_RESPONSE items, with the add-on id passed as
        // playerIds. Any error becomes an empty list, so callers see no products rather than a
        // failure.
        return rest.getProducts(playerIds = addOnId, from = 0, count = ITEMS_LIMIT_IN_RESPONSE)
            .map { it.data }
            .onErrorReturn { emptyList() }
    }

    /**
     * Ids of the products that include the add-on which turns ads off (adsDisableProductId of the
     * config).
     */
    fun getProductIdsWithAddOn(): Single<Set<String>> =
        getProductsWithAddOn(ConfigManager.getInstance().config.adsDisableProductId).map { products -> products.map { it.id }.toSet() }

    /**
     * Only the first payment in data is kept. An empty list makes first() throw inside map, so the
     * Single errors.
     */
    fun getPayment(id: String): Single<PaymentDto> =
        rest.getPayments(id).map { it.data.first() }

    fun getExternalPaymentForm(planId: String): Single<ExternalPaymentFormDto> =
        rest.getExternalPayment(planId).errorWhen { it.invalidData() }.map { it.data }

    fun getConflictPlans(planId: String): Single<List<NestedProductDto>> =
        rest.getConflictPlans(planId).map { it.data }

    fun createSubscriptionInvoice(
        planId: String,
        methodType: String,
        promoCode: String? = null
    ): Single<OneItemResponse<InvoiceData>> {
        return rest.createSubscriptionInvoices(planId, methodType, promoCode).errorWhen { it.invalidData() }
    }

    fun createRentInvoice(
        planId: String,
        planType: String,
        methodType: String,
        contentId: String
    ): Single<OneItemResponse<InvoiceData>> {
        return rest.createRentInvoices(planId, planType, methodType, contentId).errorWhen { it.invalidData() }
    }

    fun payOperator(invoiceId: String): Single<PaymentDto> {
        return rest.payOperator(invoiceId).map { it.data }
    }

    fun payMellat(invoiceId: String): Single<PaymentDto> {
        return rest.payMellat(invoiceId).map { it.data }
    }

    fun payExistingCard(invoiceId: String, paymentMethodId: String): Single<PaymentDto> {
        return rest.payWithExistingCard(invoiceId, paymentMethodId).map { it.data }
    }

    fun payNewCard(invoiceId: String): Single<PaymentDto> {
        return rest.payWithNewCard(invoiceId).map { it.data }
    }

    fun payByCash(invoiceId: String): Single<PaymentDto> {
        return rest.payByCash(invoiceId).map { it.data }
    }

    fun payByPromo(invoiceId: String): Single<Any> {
        // The response body is discarded, and a new Any is emitted only to signal success.
        return rest.payByPromo(invoiceId).map { Any() }
    }

    fun validateInApp(data: String, signature: String): Single<OneItemResponse<InAppValidationData>> =
        rest.validateInApp(data, signature)
            .errorWhen { it.invalidData() }

    fun getInAppValidationStatus(id: String): Single<InAppValidationData> {
        return rest.getInAppValidationStatus(id).map { it.data }
    }

    fun deletePaymentMethod(id: String): Single<BaseServerResponse> {
        return rest.deletePaymentMethod(id)
    }

    companion object {
        /**
         * Page size shared by every paged loader here and by getProductsWithAddOn.
         */
        private var ITEMS_LIMIT_IN_RESPONSE = 100
        private val defQuery: Map<String, String>
            get() = ApiUtils.defQuery

        /**
         * Replaced by recreateApi. rest reads it on each access, so a replacement takes effect for
         * the next call.
         */
        var creator: RetrofitApi<RestApiSubscriptionsInterface> = createApi()

        fun createApi(): RetrofitApi<RestApiSubscriptionsInterface> = RetrofitApi(
            ServerUrl.getInstance().value,
            ApiClient.getTokenClient(),
            RestApiSubscriptionsInterface::class.java
        )

        @JvmStatic
        fun recreateApi() {
            creator = createApi()
        }

        /**
         * The getter calls creator.create() every time, so each request uses whatever creator
         * currently holds.
         */
        val rest: RestApiSubscriptionsInterface
            get() = creator.create()
    }
}
