/*
 * Loads the FAQ sections for one platform once and keeps them in lastState, so a later attach
 * shows them again without another load.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.interactors.collections.GetQuestionsByPlatformInteractor
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.items.QuestionSectionItem

class FaqTabPresenter(platform: String?) : MvpPresenter<FaqTab.View>(), FaqTab.Presenter {

    private var lastState: List<QuestionSectionItem>? = null
    /**
     * A null platform falls back to the Android value.
     */
    private val platform = platform ?: FaqPlatform.ANDROID.value
    private val questions = GetQuestionsByPlatformInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // also returns the non-null list, so loadQuestions runs only while lastState is null. An
        // empty list that has been loaded counts as cached.
        lastState?.also { view?.showSections(it) } ?: loadQuestions()
    }

    private fun loadQuestions() {
        runWhileViewAttached(
            questions.toTask(platform, onSuccess = {
                lastState = it
                view?.showSections(it)
            })
        )
    }
}
