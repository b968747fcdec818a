package com.talnemex.v3.interactors.collections

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.FaqSection
import rx.Single

/** The FAQ sections one platform has questions in, in the order of GetQuestionsByPlatformInteractor. */
class GetSectionsByPlatformInteractor : SingleInteractor<List<FaqSection>, String> {
    private val questions = GetQuestionsByPlatformInteractor()

    override fun interact(params: String): Single<List<FaqSection>> =
        questions.interact(params).map { sections -> sections.map { it.section } }
}
