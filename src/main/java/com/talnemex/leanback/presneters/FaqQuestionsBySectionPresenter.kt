/*
 * When the view attaches, loads the FAQ questions for one platform and section. The result goes to
 * the view together with both keys, so the view knows which section the questions belong to.
 */
package com.talnemex.leanback.presneters

import com.talnemex.leanback.contracts.FaqQuestionsBySection
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.collections.GetQuestionsBySectionInteractor
import com.talnemex.v3.interactors.collections.SectionParams

class FaqQuestionsBySectionPresenter(val platform: String?, val section: String?) : MvpPresenter<FaqQuestionsBySection.View>(), FaqQuestionsBySection.Presenter {
    private val questions = GetQuestionsBySectionInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // If either argument is null, nothing loads and the view is never sent questions.
        if (platform != null && section != null) {
            runWhileViewAttached(questions
                    .toTask(SectionParams(platform, section)) {
                        view?.showQuestions(platform, section, it)
                    })
        }
    }
}
