/*
 * Click handlers for horizontal-row items, each forwarding its item to the router of the factory
 * that owns it. The DiffAdapterUtilsHorizontal* factories and ProgramEventHolderFactory reach it
 * through outer.outer.router, and ProgramEventInfoFactory through factory.router.
 */
package com.talnemex.utils

import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.TournamentTableItem

class DiffAdapterUtilsHorizontalBannerClick(val outer: DiffAdapterUtilsHorizontalBanner) : (ShortBannerItem) -> Unit {
    override fun invoke(banner: ShortBannerItem) = outer.outer.router.openBanner(banner)
}

class DiffAdapterUtilsHorizontalHighlightClick(val outer: DiffAdapterUtilsHorizontalHighlight) : (MatchHighlightItem) -> Unit {
    override fun invoke(highlight: MatchHighlightItem) = outer.outer.router.showHighlight(highlight)
}

class DiffAdapterUtilsHorizontalMatchClick(val outer: DiffAdapterUtilsHorizontalMatch) : (MatchInfoItem) -> Unit {
    /**
     * Only the match id goes to the router, not the item.
     */
    override fun invoke(match: MatchInfoItem) = outer.outer.router.showMatch(match.id)
}

class DiffAdapterUtilsHorizontalTournamentTableClick(val outer: DiffAdapterUtilsHorizontalTournamentTable) : (TournamentTableItem) -> Unit {
    override fun invoke(table: TournamentTableItem) {
        // A table lacking competitionId or stageId is ignored with no feedback; both must be
        // non-null for the call.
        if (table.competitionId != null && table.stageId != null)
            outer.outer.router.showTournamentGroupTable(table.competitionId, table.stageId, table.id)
    }
}

class ProgramEventClickHandler(private val outer: ProgramEventHolderFactory) : (ProgramEventInfoItem) -> Unit {
    override fun invoke(event: ProgramEventInfoItem) = outer.outer.router.showEventPlayerOrDetails(event)
}

/**
 * Routes events the same way as ProgramEventClickHandler, but through a factory that holds the
 * router directly.
 */
internal class ProgramEventInfoClick(val factory: ProgramEventInfoFactory) : (ProgramEventInfoItem) -> Unit {
    override fun invoke(event: ProgramEventInfoItem) = factory.router.showEventPlayerOrDetails(event)
}
