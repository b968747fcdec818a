/*
 * Builds an MvpLifecycle for the given container activity, with a presenter factory that calls
 * getPresenterInstance on that activity.
 */
package com.talnemex.activity

import com.talnemex.mvp.MvpLifecycle

internal class MvpPageContainerActivityDelegate<T: PageRoutingView>(private val activity: MvpPageContainerActivity<*, T>) {
    operator fun invoke() = MvpLifecycle<_, T>(
            activity,
            createPresenter =
            { getPresenterInstance(activity) }
    )
}
