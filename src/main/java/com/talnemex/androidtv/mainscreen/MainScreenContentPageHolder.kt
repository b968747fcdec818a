/*
 * Keeps one content fragment in the page container in step with the requested page, and slides
 * that container along with the menu. showPage records a pending page: the first page is applied
 * at once, and later ones after a 500 ms debounce on the main looper. updatePage then builds a
 * fragment for the page and stores the page in its arguments under pageItemKey. The init block
 * reads that key back from a fragment already in the container to restore shownPage. Menu movement
 * arrives as a visible fraction, which is turned into an offset for both the container's
 * translation and an offset-aware fragment.
 */
package com.talnemex.androidtv.mainscreen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.View

import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.kotlin.extensions.view.setTranslationXAndMirrorForRtl

import java.io.Serializable

class MainScreenContentPageHolder<TPage : Serializable>(
        private val containerInfo: PageContainerInfo<TPage>,
        private val maxMenuOffset: Float,
        private val onPageChanged: () -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var shownPage: TPage? = null
    private var pendingPageToFocus: TPage? = null
    private var fragmentCanHandleMenuOffset: CanHandleMenuOffsetChange? = null
    private var visibleMenuPart = 1f

    private val switchPageTask = Runnable(::updatePage)

    /**
     * The pending page wins, so callers see the page that is about to appear even before the
     * delayed switch has run.
     */
    val currentPage: TPage? get() = pendingPageToFocus ?: shownPage

    init {
        val contentFragment = getContentFragment(containerInfo.fragmentManager)
        if (contentFragment != null) {
            @Suppress("UNCHECKED_CAST")
            shownPage = contentFragment.arguments?.getSerializable(pageItemKey) as TPage
            showContentFragment(containerInfo.fragmentManager, contentFragment)
        }
    }

    val containerView: View = containerInfo.view

    fun updateMenuVisibility(visibleMenuPart: Float) {
        this.visibleMenuPart = visibleMenuPart
        val offset = calculateOffset()
        fragmentCanHandleMenuOffset?.handleMenuOffsetChange(offset, maxMenuOffset)
        containerInfo.view.setTranslationXAndMirrorForRtl(offset)
    }

    fun showPage(page: TPage?) {
        pendingPageToFocus = page
        // With nothing shown yet, the page is applied at once so the container is not left empty
        // for the delay; later switches are debounced.
        if (shownPage == null) {
            updatePage()
        } else {
            scheduleUpdatePage()
        }
    }

    private fun scheduleUpdatePage() {
        // Dropping the earlier post means that during rapid calls, such as scrolling through menu
        // items, only the last page is built, once 500 ms pass with no new call.
        handler.removeCallbacks(switchPageTask)
        handler.postDelayed(switchPageTask, pageSwitchDelayMs)
    }

    private fun updatePage() {
        val pageToSet = pendingPageToFocus
        pendingPageToFocus = null
        // A null or already shown page only clears the pending value, so no fragment is replaced
        // and onPageChanged is not fired.
        if (pageToSet != null && pageToSet != shownPage) {
            val fragment = containerInfo.fragmentFactory(pageToSet)
            // A bundle is created only when missing, so arguments the factory already set are kept
            // next to the page key.
            if (fragment.arguments == null) {
                fragment.arguments = Bundle()
            }
            fragment.arguments?.putSerializable(pageItemKey, pageToSet)

            shownPage = pageToSet
            showContentFragment(containerInfo.fragmentManager, fragment)
        }
    }

    private fun showContentFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // A transaction committed after the state is saved would throw IllegalStateException, so
        // the switch is skipped.
        if (fragmentManager.isStateSaved) return
        // The fragment found in init is already in the container, so it is not replaced, but it is
        // still hooked up for offset changes below.
        if (fragment != fragmentManager.findFragmentById(containerInfo.view.id)) {
            fragmentManager.beginTransaction()
                .replace(containerInfo.view.id, fragment)
                .commit()
            onPageChanged.invoke()
        }
        // Becomes null when the new fragment does not implement the interface, so the previous
        // fragment stops getting offsets.
        fragmentCanHandleMenuOffset = fragment as? CanHandleMenuOffsetChange
        fragmentCanHandleMenuOffset?.handleMenuOffsetChange(calculateOffset(), maxMenuOffset)
    }

    private fun getContentFragment(fragmentManager: FragmentManager) =
        fragmentManager.findFragmentById(containerInfo.view.id)

    /**
     * For example, a visible part of 0.5 with maxMenuOffset 200 gives 100, and 0 gives 0.
     */
    private fun calculateOffset() = visibleMenuPart * maxMenuOffset

    companion object {
        private const val pageSwitchDelayMs: Long = 500
        const val pageItemKey = "pageItemKey"
    }
}
