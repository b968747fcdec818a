/*
 * Coordinates a TV main screen made of a side menu list, search and filter orbs, and a content
 * page container, all inside one root layout. The three sub-holders are wired at construction:
 * menu orb placement and page changes are both passed to the orbs holder. Focus drives the screen.
 * A focus-search listener routes D-pad moves between the areas, and each time a child gains focus
 * the menu expands (focus in the list) or collapses (focus in the content). Expanding or
 * collapsing animates a visible fraction between 1 and 0, which updateMenuVisiblePart passes to
 * every holder and to onMenuVisiblePartChanged. The screen starts expanded with a fraction of 1.
 */
package com.talnemex.androidtv.mainscreen

import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.view.findDirectChild
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged

import java.io.Serializable

class MainScreenHolder<TPage>(
        private val isLauncher: Boolean,
        private val rootView: ExtendedConstraintLayout,
        searchOrb: View,
        filterOrb: View? = null,
        menuListView: RecyclerView,
        menuAdapter: DiffAdapter,
        onSearchClick: () -> Unit,
        pageContainerInfo: PageContainerInfo<TPage>,
        private val onMenuVisiblePartChanged: (Float) -> Unit = {}
) where TPage : Serializable, TPage : WithId {

    private val orbsHolder = MainScreenOptionsOrbsHolder(searchOrb, filterOrb, onSearchClick)

    private val menuHolder = MainScreenMenuHolder<TPage>(
        menuListView,
        menuAdapter,
        orbsHolder::onMenuOrbsPlaceChanged
    )
    // Takes menuHolder.maxMenuOffset, so menuHolder must be declared before this property or it
    // would still be null here.
    private val contentPageHolder = MainScreenContentPageHolder(
        pageContainerInfo,
        menuHolder.maxMenuOffset,
        orbsHolder::onPageChanged
    )

    // Starts true to match menuPartShown of 1, so focus landing in the list first causes no
    // animation.
    private var menuExpanded = true

    private var menuPartShown = 1f

    // Kept so a new slide can cancel a running one; otherwise two animators would push competing
    // fractions each frame.
    private var lastMenuOffsetAnimator: ValueAnimator? = null

    init {
        // The fraction is applied once now and again after the first layout pass, so the holders
        // reapply it once their views are laid out.
        updateMenuVisiblePart(menuPartShown)

        rootView.setOnFocusSearchListener(::handleRootViewFocusSearch)
        rootView.runOnceWhenGlobalLayoutChanged {
            updateMenuVisiblePart(menuPartShown)
        }
        rootView.setOnRequestChildFocusListener { _, focused ->
            if (focused != null) {
                onChildGainedFocus(focused)
            }
        }
    }

    fun handleContentHasPlaceForOrbs(hasPlaceForOrbs: Boolean, handleFilterClick: (() -> Unit)?) {
        orbsHolder.onContentPageOrbsPlaceChanged(hasPlaceForOrbs, handleFilterClick)
    }

    // expandMenu is always called first; the result is true if it reports true, or always true on
    // a launcher, so a launcher consumes every back press.
    fun handleBack(): Boolean = expandMenu() || isLauncher

    // The content switch is debounced by the content holder, while the menu moves its focus
    // straight away.
    fun switchToPage(page: TPage) {
        contentPageHolder.showPage(page)
        menuHolder.focusOnPage(page)
    }

    fun showPages(pages: List<TPage>) {
        // Passes the pending page if there is one, otherwise the shown page, so the menu matches
        // what the content is showing or about to show.
        menuHolder.showPages(pages, contentPageHolder.currentPage)
    }

    fun onPageFocused(page: TPage) {
        contentPageHolder.showPage(page)
    }

    fun focusOnPageContainer() {
        contentPageHolder.containerView.requestFocus()
    }

    private fun expandMenu(): Boolean = menuHolder.expandMenu()

    private fun handleRootViewFocusSearch(focused: View?, initialDirection: Int): View? {
        // Horizontal directions are mirrored in RTL layouts
        val direction = if (rootView.isRtl) {
            when (initialDirection) {
                View.FOCUS_RIGHT -> View.FOCUS_LEFT
                View.FOCUS_LEFT -> View.FOCUS_RIGHT
                else -> initialDirection
            }
        } else {
            initialDirection
        }
        // Maps the focused view to the root's direct child that contains it, so routing depends on
        // the area rather than the exact view.
        val parent = focused?.let { rootView.findDirectChild(it) }
        return when {
            // For example, pressing right in the list of an LTR layout moves to the content; in
            // RTL the user presses left, which is mirrored to FOCUS_RIGHT above and gives the same
            // result.
            parent == menuHolder.listView -> when (direction) {
                View.FOCUS_UP -> orbsHolder.viewToGainFocusFromOutside
                View.FOCUS_RIGHT -> contentPageHolder.containerView
                else -> null
            }
            parent == contentPageHolder.containerView -> when (direction) {
                View.FOCUS_UP -> orbsHolder.viewToGainFocusFromOutside
                View.FOCUS_LEFT -> menuHolder.listView
                else -> null
            }
            parent == orbsHolder.searchOrb -> when (direction) {
                View.FOCUS_LEFT -> menuHolder.listView
                // Down goes to whichever area is currently on screen: the list while the menu is
                // expanded, otherwise the content.
                View.FOCUS_DOWN -> if (menuExpanded) {
                    menuHolder.listView
                } else {
                    contentPageHolder.containerView
                }
                // Right skips the filter orb when it is not available.
                View.FOCUS_RIGHT -> if (orbsHolder.isFilterAvailable) {
                    orbsHolder.filterOrb
                } else {
                    contentPageHolder.containerView
                }
                else -> null
            }
            parent == orbsHolder.filterOrb -> when (direction) {
                View.FOCUS_LEFT -> orbsHolder.searchOrb
                View.FOCUS_DOWN -> if (menuExpanded) {
                    menuHolder.listView
                } else {
                    contentPageHolder.containerView
                }
                View.FOCUS_RIGHT -> contentPageHolder.containerView
                else -> null
            }
            else -> null
        }
    }

    private fun onChildGainedFocus(focused: View) {
        val parent = focused?.let { rootView.findDirectChild(it) }
        // Focus in any other area, such as the orbs, keeps the current state, so moving up to the
        // orbs does not slide the menu.
        val newMenuExpanded = when {
            parent == menuHolder.listView -> true
            parent == contentPageHolder.containerView -> false
            else -> menuExpanded
        }
        onMenuExpanded(newMenuExpanded)
    }

    private fun onMenuExpanded(newMenuExpanded: Boolean) {
        // Equal values do nothing, so repeated focus changes inside one area do not restart the
        // animation.
        if (newMenuExpanded != menuExpanded) {
            menuExpanded = newMenuExpanded
            if (newMenuExpanded) {
                // Starts from the current fraction rather than an endpoint, so reversing mid-slide
                // continues smoothly, for example from 0.4 back to 1.
                animateSlide(menuPartShown, 1f)
            } else {
                animateSlide(menuPartShown, 0f)
            }
        }
    }

    private fun animateSlide(from: Float, to: Float) {
        lastMenuOffsetAnimator?.cancel()
        lastMenuOffsetAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = menuMoveAnimationDuration
            interpolator = AccelerateDecelerateInterpolator()
            // Each frame pushes the eased value through updateMenuVisiblePart over 300 ms.
            addUpdateListener { updateMenuVisiblePart(it.animatedValue as Float) }
        }
        lastMenuOffsetAnimator?.start()
    }

    private fun updateMenuVisiblePart(visibleMenuPart: Float) {
        // Stored so the next slide starts from the fraction actually on screen.
        menuPartShown = visibleMenuPart
        menuHolder.updateMenuVisibility(visibleMenuPart)
        contentPageHolder.updateMenuVisibility(visibleMenuPart)
        orbsHolder.updateMenuVisibility(visibleMenuPart)
        onMenuVisiblePartChanged.invoke(visibleMenuPart)
    }

    companion object {
        private const val menuMoveAnimationDuration = 300L
    }
}
