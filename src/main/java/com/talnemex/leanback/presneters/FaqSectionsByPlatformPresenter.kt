/*
 * Each time the view attaches, loads the FAQ sections for one platform and passes them to the view
 * together with that platform's name.
 */
package com.talnemex.leanback.presneters

import com.talnemex.leanback.contracts.FaqSectionsByPlatform
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.collections.GetSectionsByPlatformInteractor
import com.talnemex.v3.items.FaqPlatform

class FaqSectionsByPlatformPresenter(platform: String?) : MvpPresenter<FaqSectionsByPlatform.View>(), FaqSectionsByPlatform.Presenter {
    private val sections = GetSectionsByPlatformInteractor()
    /**
     * A null argument falls back to the Android platform value, so a load always has a platform.
     */
    private val platform: String = platform ?: FaqPlatform.ANDROID.value

    override fun onViewAttached() {
        super.onViewAttached()
        // Refers to the non-null property rather than the nullable constructor argument.
        runWhileViewAttached(sections.toTask(this@FaqSectionsByPlatformPresenter.platform) {
            view?.showSections(this@FaqSectionsByPlatformPresenter.platform, it)
        })
    }
}
