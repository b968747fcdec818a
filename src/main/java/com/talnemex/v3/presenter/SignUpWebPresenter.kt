package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.SignUpWeb

/**
 * Registration happens on the web: the page at the config's web auth link is shown.
 */
class SignUpWebPresenter : MvpPresenter<SignUpWeb.View>(), SignUpWeb.Presenter {
    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(ConfigManager.getInstance().configAsync.toTask(onNext = { view?.showPageByUrl(it.webAuthUrl) }))
    }
}
