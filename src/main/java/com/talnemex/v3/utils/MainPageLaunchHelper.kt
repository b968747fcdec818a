/*
 * Asks GetMainPageInteractor for the main page once and opens it through the PageManager
 * singleton, or opens Page.NO_INTERNET_STUB if the request fails. In both outcomes the optional
 * activity is then finished and the andThen callback runs, in that order.
 */
package com.talnemex.v3.utils

import android.app.Activity
import com.talnemex.app.Page
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.interactors.pages.GetMainPageInteractor

@Deprecated(message = "use GetMainPageInteractor to get page and RouterImpl to start it")
object MainPageLaunchHelper {

    /**
     * JvmOverloads lets Java callers leave out any trailing arguments, which then take the
     * defaults shown.
     */
    @JvmOverloads
    fun launchMainPage(
        finishActivity: Activity? = null,
        showWelcomeFor: String? = null,
        andThen: () -> Unit = {}
    ) {
        GetMainPageInteractor().interact(NoParams()).subscribeBy(
            onError = {
                PageManager.getInstance().showPage(Page.NO_INTERNET_STUB)
                finishActivity?.finish()
                andThen()
            },
            onSuccess = { page ->
                PageManager.getInstance().showPage(
                    page.action,
                    bundleOf("item" to page, "show_welcome_for" to showWelcomeFor)
                )
                finishActivity?.finish()
                andThen()
            }
        )
    }
}
