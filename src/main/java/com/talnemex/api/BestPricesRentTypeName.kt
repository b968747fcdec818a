/*
 * Function object that returns a rent plan type's apiName string.
 */
package com.talnemex.api

import com.talnemex.v3.items.PaymentPlan

internal object BestPricesRentTypeName
    : (PaymentPlan.RentPlan.Type) -> String {
    override fun invoke(type: PaymentPlan.RentPlan.Type) = type.apiName
}
