/*
 * Drives the vertical page menu on the main screen. The init block sets up the list's margin,
 * paddings, layout manager and scroll-to-top callback once. Each showPages call pushes the page
 * list into the DiffAdapter. Only the call that first attaches the adapter picks the focused row.
 * updateMenuVisibility slides the list by the visible fraction and records whether the menu counts
 * as expanded, and that flag decides whether resetting focus and expandMenu actually request
 * focus. focusOnPage searches the list stored by the latest showPages, so it does nothing before
 * the first call.
 */
package com.talnemex.androidtv.mainscreen

import android.content.Context
import android.content.res.Resources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.R
import com.talnemex.androidtv.mainscreen.helpers.RecyclerViewScrolledToTopHandler
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl
import com.talnemex.utils.DisplayUtils

class MainScreenMenuHolder<TPage : WithId>(
        val listView: RecyclerView,
        private val adapter: DiffAdapter,
        onMenuAllowsSearchChanged: (Boolean) -> Unit
) {
    private val context: Context = listView.context
    private val resources: Resources = context.resources
    private val focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    /**
     * Pixel distance between the expanded and collapsed menu widths, which is how far
     * updateMenuVisibility slides the list when the menu is fully hidden.
     */
    val maxMenuOffset = resources.getDimension(R.dimen.menu_width_expanded) - resources.getDimension(R.dimen.menu_width_collapsed)
    private var menuExpanded = true

    private val menuLayoutManager = LinearLayoutManagerAndroidTv.vertical(context, focusOffset, true)

    private var lastShownPages: List<TPage>? = null

    init {
        val adjustedLayout = (listView.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
            // Gives the list a negative end margin equal to the collapsed menu width.
            MarginLayoutParamsCompat.setMarginEnd(this, -1 * listView.resources.getDimensionPixelSize(R.dimen.menu_width_collapsed));
        }
        listView.layoutParams = adjustedLayout

        val height = DisplayUtils.getDisplaySize(context).y
        // Top padding equals the focus offset and bottom padding fills the rest of the display
        // height; for example, a 1080 px display with a 200 px offset gives 200 top and 880
        // bottom.
        listView.setSomePaddings(top = focusOffset, bottom = height - focusOffset)

        listView.layoutManager = menuLayoutManager

        // The handler is not kept in a field; it reports through the callback whether the menu
        // currently allows search.
        RecyclerViewScrolledToTopHandler(listView) { onMenuAllowsSearchChanged(it) }
    }

    fun showPages(pages: List<TPage>, shownContentPage: TPage?) {
        lastShownPages = pages
        adapter.showItems(pages)

        // Later calls only refresh the items, so the focused row is chosen and focus is requested
        // just once, when the adapter is first attached.
        if (listView.adapter != adapter) {
            listView.adapter = adapter
            // With no shown content page the first row is chosen.
            val selectedMenuItemPosition = if (shownContentPage != null) pages.indexOfFirst { it.id == shownContentPage.id } else 0
            setFocusedMenuItemPosition(selectedMenuItemPosition)
            resetMenuFocus()
        }
    }

    fun updateMenuVisibility(visibleMenuPart: Float) {
        menuExpanded = visibleMenuPart > 0
        // A fraction of 1 gives translation 0; 0 gives minus maxMenuOffset; 0.5 gives half of
        // that; the direction is mirrored for right-to-left layouts.
        listView.setTranslationXAndMirrorForRtl((visibleMenuPart - 1) * maxMenuOffset)
    }

    fun focusOnPage(page: TPage) {
        lastShownPages?.let { pages ->
            val selectedMenuItemPosition = pages.indexOfFirst { it.id == page.id }
            if (selectedMenuItemPosition >= 0) {
                setFocusedMenuItemPosition(selectedMenuItemPosition)
                resetMenuFocus()
            }
        }
    }

    /**
     * Returns the result of requestFocus when the menu is collapsed, and false when it is already
     * expanded.
     */
    fun expandMenu() = if(!menuExpanded) {
        listView.requestFocus()
    } else false

    private fun resetMenuFocus() {
        if (menuExpanded) {
            listView.requestFocus()
        }
    }

    private fun setFocusedMenuItemPosition(position: Int) {
        menuLayoutManager.resetLastFocus(position)
    }
}
