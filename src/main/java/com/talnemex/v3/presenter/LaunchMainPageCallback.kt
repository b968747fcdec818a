package com.talnemex.v3.presenter

import com.talnemex.v3.items.PageItem

/**
 * Opens the main page through the player screen's router.
 */
internal class LaunchMainPageCallback(private val presenter: PlayerScreenPresenter) : (PageItem) -> Unit {
    override fun invoke(page: PageItem) {
        presenter.view?.router?.showPage(page)
    }
}
