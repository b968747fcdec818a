/*
 * Fetches the FAQ questions of one platform section and maps each DTO to a QuestionItem, keeping
 * the order the API returns them in.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.QuestionItem
import rx.Single

/** The FAQ questions of one section for one platform. */
class GetQuestionsBySectionInteractor : SingleInteractor<List<QuestionItem>, SectionParams> {
    override fun interact(params: SectionParams): Single<List<QuestionItem>> =
        Api().getQuestionByPlatformSection(params.platform, params.section).map { dtos -> dtos.map { QuestionItem.fromDto(it) } }
}
