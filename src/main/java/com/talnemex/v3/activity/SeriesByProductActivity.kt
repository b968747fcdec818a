/*
 * Plugs GetSeriesByProductInteractor into ProductItemsActivityBase, with a new interactor made on
 * each call.
 */
package com.talnemex.v3.activity

import com.talnemex.v3.interactors.products.GetSeriesByProductInteractor

class SeriesByProductActivity : ProductItemsActivityBase() {
    override fun getInteractor() = GetSeriesByProductInteractor()
}
