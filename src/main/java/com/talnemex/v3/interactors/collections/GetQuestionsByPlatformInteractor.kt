package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.FaqSection
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.QuestionSectionItem
import rx.Single

/** The FAQ questions of one platform grouped by section, sections in the order their first question comes. */
class GetQuestionsByPlatformInteractor : SingleInteractor<List<QuestionSectionItem>, String> {
    override fun interact(params: String): Single<List<QuestionSectionItem>> =
        Api().getQuestionByPlatform(params).map { dtos ->
            dtos.map { QuestionItem.fromDto(it) }.groupBy { FaqSection.parse(it.section) }.map { QuestionSectionItem(it.key, it.value) }
        }
}
