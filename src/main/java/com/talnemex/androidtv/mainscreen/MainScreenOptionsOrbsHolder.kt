/*
 * Controls the search orb and the optional filter orb from three inputs: whether the menu has room
 * for them, whether the current content page has room, and how much of the menu is visible. Every
 * input change goes through updateOrbs, which sets the search orb's horizontal offset and then
 * shows or hides each orb through its OffscreenDisappearBehavior. onPageChanged clears the content
 * page's room flag and filter handler. Focus callbacks record which orb last had focus, so
 * viewToGainFocusFromOutside can send focus back to the filter orb while it is fully visible.
 */
package com.talnemex.androidtv.mainscreen

import android.view.View
import com.talnemex.androidtv.R
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.mainscreen.helpers.OffscreenDisappearBehavior
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl
import com.talnemex.kotlin.extensions.view.visible

class MainScreenOptionsOrbsHolder(
        val searchOrb: View,
        val filterOrb: View? = null,
        val onSearchClick: () -> Unit) {

    private val searchOffsetWhenMenuCollapsed = searchOrb.resources.getDimension(R.dimen.search_button_menu_collapsed_horizontal_offset)

    private val searchOrbVisibilityHelper = OffscreenDisappearBehavior(searchOrb)
    private val filterOrbVisibilityHelper = filterOrb?.let { OffscreenDisappearBehavior(it) }

    private var filterClickHandler: (() -> Unit)? = null
    /**
     * Set to true when the filter orb gains focus, and to false when the search orb gains focus or
     * the page changes.
     */
    private var focusOnFilterFromOutside = false

    private var lastVisibleMenuPart = 1f
    private var menuExpanded = true

    private var menuHasPlaceForOptions = true
    private var contentHasPlaceForOptionsOrbs = false

    init {
        searchOrb.setOnClickListener { onSearchClick() }
        filterOrb?.setOnClickListener { filterClickHandler?.invoke() }

        CardFocusHelper(searchOrb, defaultFocusedScale = 1f, onFocusChanged = { hasFocus -> if (hasFocus) focusOnFilterFromOutside = false })
        if (filterOrb != null) {
            CardFocusHelper(filterOrb, defaultFocusedScale = 1f, onFocusChanged = { hasFocus -> if (hasFocus) focusOnFilterFromOutside = true  })
        }
    }

    fun onMenuOrbsPlaceChanged(hasPlace: Boolean) {
        menuHasPlaceForOptions = hasPlace
        updateOrbs()
    }

    fun onContentPageOrbsPlaceChanged(hasPlace: Boolean, handleFilterClick: (() -> Unit)?) {
        contentHasPlaceForOptionsOrbs = hasPlace
        filterClickHandler = handleFilterClick
        updateOrbs()
    }

    fun updateMenuVisibility(visibleMenuPart: Float) {
        // Computed before lastVisibleMenuPart is overwritten, because the calculation compares the
        // new fraction with the previous one.
        val newMenuExpandedStatus = calculateNewMenuStatus(visibleMenuPart)
        lastVisibleMenuPart = visibleMenuPart

        if (menuExpanded != newMenuExpandedStatus) {
            menuExpanded = newMenuExpandedStatus
            updateOrbs()
        } else {
            updateSearchOrbOffset()
        }
    }

    /**
     * The state flips only when movement starts from an end. For example, 1 to 0.8 gives
     * collapsed, 0 to 0.2 gives expanded, and 0.8 to 0.6 or an unchanged value keeps the current
     * state.
     */
    private fun calculateNewMenuStatus(visibleMenuPart: Float) = when {
        lastVisibleMenuPart == visibleMenuPart -> menuExpanded
        lastVisibleMenuPart == 1f -> false
        lastVisibleMenuPart == 0f -> true
        else -> menuExpanded
    }

    /**
     * False when there is no filter orb; an orb that is still appearing already counts as
     * available.
     */
    val isFilterAvailable: Boolean
        get() = filterOrbVisibilityHelper?.state?.let { it == OffscreenDisappearBehavior.State.VISIBLE || it == OffscreenDisappearBehavior.State.APPEARING } ?: false

    val viewToGainFocusFromOutside: View
        get() {
            // An orb that is still appearing does not qualify here; it must be fully VISIBLE,
            // shown, and the last orb that had focus.
            return if (focusOnFilterFromOutside && filterOrb != null && filterOrb.visible && filterOrbVisibilityHelper?.state == OffscreenDisappearBehavior.State.VISIBLE) {
                filterOrb
            } else {
                searchOrb
            }
        }

    fun onPageChanged() {
        contentHasPlaceForOptionsOrbs = false
        filterClickHandler = null
        focusOnFilterFromOutside = false
        updateOrbs()
    }

    private fun updateOrbs() {
        updateSearchOrbOffset()

        searchOrbVisibilityHelper.setVisibility(isCurrentFocusAllowsToSearch(menuExpanded))
        // The filter shows only when the menu is collapsed, the page has room, and the page
        // supplied a click handler.
        filterOrbVisibilityHelper?.setVisibility(!menuExpanded && contentHasPlaceForOptionsOrbs && filterClickHandler != null)
    }

    private fun updateSearchOrbOffset() {
        // While the orb is visible, its offset follows the menu fraction; for example, an offset
        // of 40 and a fraction of 0.25 give 30. While it is hidden, it snaps to the end position
        // for the current state. In other states the offset is left unchanged.
        if (searchOrbVisibilityHelper.state == OffscreenDisappearBehavior.State.VISIBLE) {
            searchOrb.setTranslationXAndMirrorForRtl(searchOffsetWhenMenuCollapsed * (1 - lastVisibleMenuPart))
        } else if (searchOrbVisibilityHelper.state == OffscreenDisappearBehavior.State.HIDDEN) {
            searchOrb.setTranslationXAndMirrorForRtl(if (menuExpanded) 0f else searchOffsetWhenMenuCollapsed)
        }
    }

    /**
     * When the menu is expanded, the menu's room flag decides; when it is collapsed, the content
     * page's flag decides.
     */
    private fun isCurrentFocusAllowsToSearch(menuExpanded: Boolean) = if (menuExpanded) menuHasPlaceForOptions else contentHasPlaceForOptionsOrbs
}
