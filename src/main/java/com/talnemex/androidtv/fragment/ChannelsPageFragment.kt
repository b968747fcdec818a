/*
 * A channels page that reuses the filterable page base and supplies only its presenter.
 */
package com.talnemex.androidtv.fragment

import com.talnemex.v3.presenter.FilterableChannelsListPresenter

class ChannelsPageFragment : FilterablePageFragmentBase<FilterableChannelsListPresenter>() {

    override fun createMvpPresenter(): FilterableChannelsListPresenter = FilterableChannelsListPresenter()

}
