package com.talnemex.v3.presenter

import com.talnemex.externallink.UrlContentHelper
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.contract.About
import com.talnemex.v3.items.AppInfoItem

/**
 * The about screen: the app's name, version and build, and the user agreement and privacy policy
 * the config names, opened like the smartphone about screen does.
 */
@Suppress("DEPRECATION")
class AboutPresenter : MvpPresenter<About.View>(), About.Presenter {
    init {
        bindChildTo(CommandPresenter { showContent(ConfigManager.getInstance().config.privacyPath) }) { privacyPolicyView }
        bindChildTo(CommandPresenter { showContent(ConfigManager.getInstance().config.eulaPath) }) { userAgreementView }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showAppInfo(AppInfoItem())
    }

    private fun showContent(url: String) {
        LastStartedActivityLink.getActivity()?.let { UrlContentHelper.showContentByUrl(it, url, false) }
    }
}
