/*
 * Product items screen whose items come from the channels-by-product interactor.
 */
package com.talnemex.v3.activity

import com.talnemex.v3.interactors.products.GetChannelsByProductInteractor

class ChannelsByProductActivity : ProductItemsActivityBase() {
    override fun getInteractor() = GetChannelsByProductInteractor()
}
