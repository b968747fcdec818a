/*
 * Base fragment for a main-screen page. It reads its page from the arguments bundle and forwards
 * menu offset changes to its MVP view when that view implements CanHandleMenuOffsetChange. It
 * caches the latest offsets so that a view created later receives them at once.
 */
package com.talnemex.androidtv.mainscreen

import android.os.Bundle
import android.view.View
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.difflist.WithId
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragment
import java.io.Serializable

abstract class MainScreenPageFragment<TPage, TPresenter : IMvpPresenter<*>, TView> : MvpFragment<TPresenter, TView>(), CanHandleMenuOffsetChange
        where TPage : Serializable, TPage : WithId {

    // Read lazily from the "pageItemKey" argument on first access.
    protected val pageItem: TPage by lazy { arguments?.getSerializable("pageItemKey") as TPage }
    private var lastMenuOffset: Float = 0f
    private var lastMaxMenuOffset: Float = 0f
    private var menuOffsetHandler: CanHandleMenuOffsetChange? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        menuOffsetHandler = delegate.view as? CanHandleMenuOffsetChange
        // Replays the cached offsets, so the new view starts at the current menu position.
        menuOffsetHandler?.handleMenuOffsetChange(lastMenuOffset, lastMaxMenuOffset)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point, offset changes are only cached until the next view is created.
        menuOffsetHandler = null
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        lastMenuOffset = offset
        lastMaxMenuOffset = maxMenuOffset
        menuOffsetHandler?.handleMenuOffsetChange(lastMenuOffset, lastMaxMenuOffset)
    }
}
