/*
 * Shows FAQ sections in a RecyclerView as a flat list of header and question rows. Each section's
 * header and questions are built as a single flat list and handed to a diffing adapter. Tapping a
 * question sends its item to the router's FAQ answer screen. The loading indicator is hidden as
 * soon as sections arrive.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.adapters.QuestionViewHolder
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.QuestionSectionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.TextHeaderViewHolder

class FaqTabView(
    val loadingIndicator: View,
    val list: RecyclerView,
    val router: Router
) : MvpView<FaqTab.Presenter>(), FaqTab.View {
    /**
     * Each item class is bound to its own layout and view-holder factory. A question holder is
     * given a tap callback that passes the tapped question on to the router.
     */
    private val adapter = DiffAdapter.create {
        register(QuestionItem::class.java, R.layout.item_question, defaultMaxRecycledViewCount, false, { view ->
            QuestionViewHolder(view) { router.showFaqAnswer(it) }
        }, null)
        register(HeaderItem::class.java, R.layout.item_header, defaultMaxRecycledViewCount, false, { view ->
            TextHeaderViewHolder(view)
        }, null)
    }

    /**
     * Property initializers and init blocks run in declaration order, so the adapter is already
     * built when it is attached to the list here.
     */
    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    /**
     * The loading indicator is hidden before the rows are submitted, so an empty section list
     * still clears it.
     */
    override fun showSections(sections: List<QuestionSectionItem>) {
        loadingIndicator.setVisible(false)
        // Each section becomes its header followed by its questions
        adapter.showItems(sections.flatMap { listOfNotNull<WithId>(HeaderItem(resources.getString(it.section.titleRes)), *it.questions.toTypedArray()) })
    }
}
