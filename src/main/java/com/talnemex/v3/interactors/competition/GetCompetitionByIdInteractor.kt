package com.talnemex.v3.interactors.competition

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionItem
import com.talnemex.v3.items.Image
import rx.Single

/** The competition with the given id. The competition response carries no stages, so there are none. */
class GetCompetitionByIdInteractor : SingleInteractor<CompetitionItem, String> {
    override fun interact(params: String): Single<CompetitionItem> = Api().getCompetition(params).map { dto ->
        CompetitionItem(dto.id, dto.name.orEmpty(), Image.logo(dto.images), emptyList())
    }
}
