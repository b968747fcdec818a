/*
 * Function object that returns the id of a ContentToPurchase.
 */
package com.talnemex.api

import com.talnemex.v3.items.ContentToPurchase

internal object BestPricesContentId
    : (ContentToPurchase) -> String {
    override fun invoke(content: ContentToPurchase) = content.id
}
