/*
 * Plugs GetMoviesByProductInteractor into ProductItemsActivityBase, with a new interactor made on
 * each call.
 */
package com.talnemex.v3.activity

import com.talnemex.v3.interactors.products.GetMoviesByProductInteractor

class MoviesByProductActivity : ProductItemsActivityBase() {
    override fun getInteractor() = GetMoviesByProductInteractor()
}
