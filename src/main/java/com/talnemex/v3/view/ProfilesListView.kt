package com.talnemex.v3.view

import androidx.databinding.ObservableArrayList
import com.talnemex.v3.contract.ProfilesList
import com.talnemex.v3.items.NewProfileItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.Router

/**
 * The account's profiles for the layout to bind, followed by an item to add a profile; a click
 * opens the profile's editor or the profile creation.
 */
class ProfilesListView(viewContext: ViewContext, private val router: Router) :
    ObservableView<ProfilesList.Presenter>(viewContext), ProfilesList.View {
    override val loadingIndicatorView = LoadingIndicatorView(viewContext)
    override val connectionView = ConnectionView(viewContext)
    val items = ObservableArrayList<Any>()
    val itemClickListener = object : ItemClickListener {
        override fun onItemClick(item: Any) = when (item) {
            is ProfileItem -> router.showProfileEditor(item)
            else -> router.showProfileCreation()
        }
    }

    override fun showUsers(users: List<ProfileItem>) {
        items.clear()
        items.addAll(users)
        items.add(NewProfileItem())
    }
}
