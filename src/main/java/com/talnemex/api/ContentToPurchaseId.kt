/*
 * Function object that maps a ContentToPurchase item to its id.
 */
package com.talnemex.api

import com.talnemex.v3.items.ContentToPurchase

internal object ContentToPurchaseId : (ContentToPurchase) -> String {
    override fun invoke(content: ContentToPurchase): String = content.id
}
