package com.talnemex.v3.presenter

import com.talnemex.v3.items.PageItem

/**
 * Opens the found page through the player screen's router. A page that was not found (null) opens
 * nothing.
 */
internal class LaunchPageByIdOrSlugCallback(private val presenter: PlayerScreenPresenter) : (PageItem?) -> Unit {
    override fun invoke(page: PageItem?) {
        page?.let { presenter.view?.router?.showPage(it) }
    }
}
