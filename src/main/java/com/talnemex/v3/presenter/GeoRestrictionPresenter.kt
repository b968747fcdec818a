package com.talnemex.v3.presenter

import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.contract.GeoRestriction

/**
 * The screen shown where the service is not available: the user can report a problem, or sign in
 * when not signed in yet, as on the smartphone screen. There is no international version to
 * launch, so that command stays disabled.
 */
@Suppress("DEPRECATION")
class GeoRestrictionPresenter : MvpPresenter<GeoRestriction.View>(), GeoRestriction.Presenter {
    init {
        bindChildTo(CommandPresenter { PageManager.getInstance().showPage(Page.FEEDBACK) }) { reportProblemView }
        bindChildTo(CommandPresenter({ !TokenAuthenticator.getInstance().isUserAuthorized }) {
            PageManager.getInstance().showPage(Page.SIGN_IN)
        }) { signInView }
        bindChildTo(CommandPresenter({ false }) {}) { launchInternationalVersionView }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showTitles(resources.getString(R.string.geo_restriction_title), resources.getString(R.string.geo_restriction_message))
    }
}
