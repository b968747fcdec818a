/*
 * Runs the default sign-in screen on top of SignInBasePresenter, adding a "why register" sentence
 * and entry points into password reset and sign-up. The sentence is built once at construction and
 * pushed to the view on every attach.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.libcommonutils.Analytics
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.PageUtil
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.contract.SignInDefault

class SignInDefaultPresenter(showMainPageWhenComplete: Boolean = false, predefinedPhone: String? = null)
    : SignInBasePresenter<SignInDefault.View>(showMainPageWhenComplete),
        SignInDefault.Presenter {
    /**
     * Built once from config; it may be null, and null is still passed to the view.
     */
    private val whyRegisterSentence: SentenceWithLinks?

    init {
        whyRegisterSentence = SentenceWithLinksFactory.getInstance().createSignInWhyRegisterSentence(ConfigManager.getInstance().config)
        // A null or empty predefined phone leaves the phone field unchanged.
        predefinedPhone?.takeIf { it.isNotEmpty() }?.let { phonePresenter.text = it }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        showWhyRegisterSentence()
    }

    private fun showWhyRegisterSentence() {
        view?.updateWhyRegisterSentence(whyRegisterSentence)
    }

    override fun startPasswordResetFlow() {
        Analytics.trackRequestPassword()

        // The resource flag sends both reset and sign-up to the web page; otherwise the native
        // page is prefilled with the typed phone.
        if (applicationContext.resources.getBoolean(R.bool.use_web_registration)) {
            PageUtil.showSignUpWeb()
        } else {
            PageUtil.showPasswordReset(phonePresenter.text)
        }

        // Runs after either branch, so the password and error are cleared whichever page opens.
        cleanPasswordAndError()
    }

    override fun startSignUpFlow() {
        if (applicationContext.resources.getBoolean(R.bool.use_web_registration)) {
            PageUtil.showSignUpWeb()
        } else {
            PageUtil.showSignUp(phonePresenter.text)
        }

        cleanPasswordAndError()
    }
}
