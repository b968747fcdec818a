package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfilesList
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfilesListPresenter
import com.talnemex.v3.view.ProfilesListView
import com.talnemex.v3.view.ViewContext

class ProfilesListActivity : MvpBindingActivity<ProfilesListPresenter, ProfilesList.View>() {
    override fun createMvpPresenter() = ProfilesListPresenter()

    // The view is the layout's model; a click on a profile opens its editor through the router.
    override fun createBindableView(context: ViewContext): ProfilesList.View = ProfilesListView(context, RouterImpl(this))

    override fun getLayoutRes() = R.layout.activity_profile_users
}
