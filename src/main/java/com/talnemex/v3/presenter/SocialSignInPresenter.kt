/*
 * Drives a web-page sign-in with a social network. On attach it opens a server OAuth URL whose
 * origin parameter names a fixed finish page. The view passes each redirect to handleRedirect,
 * which claims only URLs on that page's host. A success flag leads to exchanging the returned code
 * through AuthManager. Anything else closes the page.
 */
package com.talnemex.v3.presenter

import android.net.Uri
import com.talnemex.features.auth.AuthManager
import com.talnemex.lib.R
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.SocialSignIn
import com.talnemex.v3.items.SocialType

class SocialSignInPresenter(
    private val type: SocialType?
) : MvpPresenter<SocialSignIn.View>(), SocialSignIn.Presenter {
    override fun handleRedirect(url: String): Boolean {
        val uri = Uri.parse(url)
        // Only the host part is compared, so any path or query on the finish host counts as a
        // match.
        val isRightUrl = uri.authority == Uri.parse(ORIGIN_URL).authority
        if (isRightUrl) {
            // Missing parameters fall back to an empty message, an empty code and a false success
            // flag, so a bare finish URL is treated as a failure.
            val socialAuthMessage = uri.getQueryParameter(SOCIAL_AUTH_MESSAGE) ?: ""
            val socialAuthCode = uri.getQueryParameter(SOCIAL_AUTH_CODE) ?: ""
            val socialAuthSuccess = uri.getBooleanQueryParameter(SOCIAL_AUTH_SUCCESS, false)
            LogTv.d(this, "success =", socialAuthSuccess, "message =", socialAuthMessage)

            if (socialAuthSuccess) {
                authorizeByCode(socialAuthCode)
            } else {
                // Only these two messages are logged as errors. Every failure message, known or
                // not, still closes the page.
                when (socialAuthMessage) {
                    OAUTH_FAILED, MISSING_CLIENT_ID_ERROR -> {
                        LogTv.e(this, socialAuthMessage, "occurred while sign in with", type)
                    }
                }

                view?.closePage()
            }
        }

        return isRightUrl
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // A null type never builds a URL; the page is closed at once.
        if (type != null) view?.showPageByUrl(buildUrl())
        else view?.closePage()
    }

    private fun buildUrl(): String {
        // The URL is built as the server root, then the oauth path, then the type's value. It adds
        // client id, version and origin query parameters, and the origin is the finish page that
        // handleRedirect watches for.
        return type?.let { type ->
            Uri.parse(ServerUrl.getInstance().value)
                .buildUpon()
                .appendEncodedPath(resources.getString(R.string.oauth_path))
                .appendEncodedPath(type.value)
                .appendQueryParameter(CLIENT_ID, resources.getString(R.string.client_id))
                .appendQueryParameter(CLIENT_VERSION, resources.getString(R.string.app_core_version))
                .appendQueryParameter(ORIGIN, ORIGIN_URL)
                .build().toString()
        } ?: ""
    }

    /**
     * This task is bound to the presenter's lifetime rather than the view's, so the code exchange
     * is not cut short by a detach.
     */
    private fun authorizeByCode(code: String) {
        AuthManager.signInBySocialNetworkCode(type, code)
            .toTask(
                { view?.closePage() },
                { view?.showMainPage() },
                AuthManager
            )
            .runWhilePresenterAlive()
    }

    companion object {
        private const val SOCIAL_AUTH_MESSAGE = "social_auth_message"
        private const val SOCIAL_AUTH_CODE = "social_auth_code"
        private const val SOCIAL_AUTH_SUCCESS = "social_auth_success"

        private const val CLIENT_ID = "rosing_client_id"
        private const val CLIENT_VERSION = "client_version"

        private const val ORIGIN = "origin"
        private const val ORIGIN_URL = "https://social.finish.page"

        private const val MISSING_CLIENT_ID_ERROR = "missing_rosing_client_id_param"
        private const val OAUTH_FAILED = "oauth_failed"
    }

    init {
        // A child presenter with no UI reports connectivity changes to the view as true or false.
        bindChildNoUi(ConnectionPresenter({ view?.setHasInternetConnection(true) }, { view?.setHasInternetConnection(false) }))
    }
}
