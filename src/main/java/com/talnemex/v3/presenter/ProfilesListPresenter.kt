/*
 * Loads profiles into the view each time a view attaches, and hosts child presenters for a loading
 * indicator and the connection state.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ProfilesList
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor

class ProfilesListPresenter : MvpPresenter<ProfilesList.View>(), ProfilesList.Presenter {

    private val getProfiles = GetProfilesListInteractor()

    private val loadingIndicator =
        bindChildTo(LoadingIndicatorPresenter()) { loadingIndicatorView }

    init {
        // While the connection is dropped, the loading indicator is forced hidden, and restoring
        // the connection lifts that.
        bindChildTo(
            ConnectionPresenter(onRestored = { loadingIndicator.forceHideLoading = false },
                onDropped = { loadingIndicator.forceHideLoading = true }
            )
        ) { connectionView }
    }

    private fun loadUsers() {
        runWhileViewAttached(getProfiles.toTask { view?.showUsers(it) })
    }

    override fun onViewAttached() {
        super.onViewAttached()
        loadUsers()
    }
}
