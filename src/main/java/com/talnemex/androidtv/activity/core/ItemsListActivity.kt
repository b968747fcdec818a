/*
 * Base activity for list screens that wires an MVP pair together. createMvpPresenter builds the
 * presenter and lets each subclass configure it through initPresenter. createMvpView inflates the
 * list layout and passes a router, the list, the loading and offline views, a title header and the
 * loading crop flag to ItemsListView. Subclasses must supply initPresenter, and may override
 * getPageTitle and cropItemsForSpanCountIfLoading.
 */
package com.talnemex.androidtv.activity.core

import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter

/**
 * Abstract class for all activities with items list
 */
abstract class ItemsListActivity : MvpActivity<ItemsListPresenter, ItemsListView>() {

    /**
     * Forwarded unchanged as the last ItemsListView argument, so subclasses can turn this view
     * behaviour off by overriding it.
     */
    protected open val cropItemsForSpanCountIfLoading: Boolean = true

    override fun createMvpPresenter(): ItemsListPresenter {
        return ItemsListPresenter().apply {
            initPresenter()
        }
    }

    override fun createMvpView(): ItemsListView {
        // The layout must be set before the findViewById lookups below, or they would find
        // nothing.
        setContentView(R.layout.activity_items_list)

        val router = RouterImpl(this)
        val loadingIndicator = findViewById<ProgressBar>(R.id.loadingIndicator)
        val offlineLabel = findViewById<TextView>(R.id.offlineLabel)
        val list = findViewById<ExtendedRecyclerView>(R.id.list)
        // A null page title still produces a header item.
        val headerItem = TitleHeader(getPageTitle() ?: "")

        return ItemsListView(
                router,
                list,
                loadingIndicator,
                offlineLabel,
                headerItem,
                cropItemsForSpanCountIfLoading
        )
    }

    /**
     * Init presenter
     */
    protected abstract fun ItemsListPresenter.initPresenter()

    /**
     * Get title of page which is shown in the [TitleHeader]
     */
    @Suppress("MemberVisibilityCanPrivate")
    protected open fun getPageTitle(): String? = null
}
