/*
 * Declares the Retrofit endpoints for subscription products, purchases, rent plans, payment
 * methods, invoices and payments, each returning a single-value RxJava result. Fixed filters,
 * sorting and field expansions are built into the paths, partly through the companion's constants
 * inserted by string templates. Paging comes through page offset and limit queries. Every pay
 * endpoint is keyed by an invoice_id, the record the two invoice-creating calls return data for.
 * In-app purchase validation has a separate status query keyed by a validation id.
 */
package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.data.subscriptions.InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.v3.dto.ExternalPaymentFormDto
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.dto.NestedProductDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.dto.subscriptions.ProductDto
import com.talnemex.v3.dto.subscriptions.PurchaseDto
import com.talnemex.v3.dto.subscriptions.RentPlanDto
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Single

interface RestApiSubscriptionsInterface {

    /**
     * Filters to base products sorted by relevance. A null marker argument drops that filter,
     * since Retrofit omits null query values.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&$FEATURED_PRODUCT")
    fun featuredProducts(
            @Query("page[offset]") from: Int,
            @Query("page[limit]") count: Int,
            @Query("filter[markers_include]") with: String? = null
    ): Single<ListItemsResponse<FeaturedProductDto>>

    /**
     * Same listing but with promo expansions; promoId may also be null, and then it is left out of
     * the URL.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&$PROMO_PRODUCT")
    fun promoProducts(
            @Query("page[offset]") from: Int,
            @Query("page[limit]") count: Int,
            @Query("catalog_promo_id") promoId: String?,
            @Query("filter[markers_include]") with: String? = null
    ): Single<ListItemsResponse<ProductDto>>

    /**
     * From and count come after defaulted parameters, so a caller that skips any filter must pass
     * them by name.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&$PRODUCT")
    fun getProducts(
            @Query("filter[included_add_on_products_id_in]") playerIds: String? = null,
            @Query("filter[resource_id_in]") resourceIds: String? = null,
            @Query("filter[id_in]") id: String? = null,
            @Query("page[offset]") from: Int,
            @Query("page[limit]") count: Int
    ): Single<ListItemsResponse<ProductDto>>

    /**
     * Expands the same product fields as the featured list, for one product whose id is placed in
     * the path.
     */
    @GET("/v1/subscriptions/products/{id}.json?$FEATURED_PRODUCT")
    fun featuredProductById(
            @Path("id") id: String,
            @Query("catalog_promo_id") promoId: String? = null
    ): Single<OneItemResponse<FeaturedProductDto>>

    @GET("/v1/subscriptions.json?$SUBSCRIPTION")
    fun getSubscriptions(
            @Query("page[offset]") from: Int,
            @Query("page[limit]") count: Int
    ): Single<ListItemsResponse<SubscriptionDto>>

    /**
     * PURCHASE_FIELDS is reused for both purchase kinds, and only purchases with status purchased
     * or active are requested.
     */
    @GET("/v3/purchases?expand[tvod_purchase]=$PURCHASE_FIELDS&expand[est_purchase]=$PURCHASE_FIELDS&filter[status_in]=purchased,active")
    fun getPurchases(
            @Query("page[offset]") from: Int,
            @Query("page[limit]") count: Int
    ): Single<ListItemsResponse<PurchaseDto>>

    /**
     * The header lets a cached response up to 3600 seconds stale satisfy the request.
     */
    @GET("/v1/subscriptions/plans.json?expand[plan]=product&fields[plan]=id,product&fields[product]=id,name")
    @Headers("Cache-Control: max-stale=3600")
    fun getConflictPlans(@Query("filter[conflict_with_plan_id_eq]") id: String): Single<ListItemsResponse<NestedProductDto>>

    @GET("/v1/payments/payment_methods.json")
    fun getPaymentMethods(): Single<ListItemsResponse<PaymentMethodData>>

    @GET("/v1/payments.json")
    fun getPayments(@Query("filter[id_in]") id: String): Single<ListItemsResponse<PaymentDto>>

    @DELETE("/v1/payments/payment_methods/{id}")
    fun deletePaymentMethod(@Path("id") id: String): Single<BaseServerResponse>

    /**
     * A null promo code is omitted from the query.
     */
    @POST("/v1/payments/invoices.json")
    fun createSubscriptionInvoices(@Query("plan_id") planId: String,
                                   @Query("payment_method_type") paymentMethod: String,
                                   @Query("promo_code") promoCode: String?): Single<OneItemResponse<InvoiceData>>

    /**
     * Uses the v3 path and adds plan type and resource id, which the subscription invoice call
     * does not send.
     */
    @POST("/v3/payments/invoices.json")
    fun createRentInvoices(@Query("plan_id") planId: String,
                           @Query("plan_type") planType: String,
                           @Query("payment_method_type") paymentMethod: String,
                           @Query("resource_id") resourceId: String): Single<OneItemResponse<InvoiceData>>

    /**
     * Each map entry becomes an extra query parameter on the delete request.
     */
    @DELETE("/v3/subscriptions/{id}")
    fun unsubscribe(@Path("id") id: String, @QueryMap params: Map<String, String>): Single<BaseServerResponse>

    /**
     * Sends data and signature as a form-encoded body rather than as query parameters.
     */
    @FormUrlEncoded
    @POST("/v1/payments/android_purchases.json")
    fun validateInApp(@Field("data") data: String,
                      @Field("signature") signature: String): Single<OneItemResponse<InAppValidationData>>

    /**
     * Takes the validation id as a plain query parameter.
     */
    @GET("/v1/payments/android_purchases/status.json")
    fun getInAppValidationStatus(@Query("id") validationId: String): Single<OneItemResponse<InAppValidationData>>

    /* Payments */
    @POST("/v1/payments/new_card.json")
    fun payWithNewCard(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/existing_card.json")
    fun payWithExistingCard(@Query("invoice_id") invoiceId: String,
                            @Query("payment_method_id") paymentMethodId: String): Single<OneItemResponse<PaymentDto>>

    /**
     * A null rentType means no type filter is sent.
     */
    @GET("/v3/purchases/rent_plans.json?expand[tvod_plan]=phases,phases.promos&expand[est_plan]=phases,phases.promos")
    fun getRentPlans(@Query("filter[resource_id_in]") resourceIds: String,
                     @Query("filter[type_in]") rentType: String?,
                     @Query("page[offset]") from: Int,
                     @Query("page[limit]") count: Int): Single<ListItemsResponse<RentPlanDto>>


    /* External payment */
    @POST("/v1/payments/external")
    fun getExternalPayment(@Query("plan_id") planId: String): Single<OneItemResponse<ExternalPaymentFormDto>>

    @POST("/v1/payments/mellat_new_card")
    fun payMellat(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/operator.json")
    fun payOperator(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    /**
     * Unlike the other pay calls, this one's response item is untyped.
     */
    @POST("/v1/payments/promo_code.json")
    fun payByPromo(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<Any>>

    @POST("/v1/payments/cash.json")
    fun payByCash(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    /**
     * These must be compile-time constants because annotation arguments, including the templated
     * paths above, accept only constant expressions.
     */
    companion object {
        const val PRODUCT = "fields[product]=id,name&expand[product]=plans.eligible_phase,plans.phases"
        const val PROMO_PRODUCT = "fields[product]=id,name&expand[product]=plans.phases,plans.phases.promos,images"
        // Concatenating literals still yields a constant. The pieces join without separators, so
        // each piece after the first starts with its own comma or ampersand.
        const val FEATURED_PRODUCT = "fields[product]=id,name,description,subscription_page_title,subscription_page_subtitle"+
                ",subscription_page_description_header,subscription_page_description,subscription_page_footer,markers" +
                "&fields[product_feature]=name&expand[product]=product_features,product_features.images,images,plans,plans.phases,plans.phases.promos,plans.eligible_phase"
        const val SUBSCRIPTION = "expand[subscription]=plan.product,phase,autorenew&fields[product]=id,name&fields[plan]=id,product"
        const val PURCHASE_FIELDS = "resource,resource.images,resource.genres,resource.series,resource.series.images,rent_plan"
    }
}
