package com.talnemex.v3.items

/** A page block's row of matches of one competition. */
data class MatchesSegmentItem(
    val block: PageBlockType.MatchesList,
    override val items: List<MatchInfoItem>
) : SegmentItem {
    override val id: String get() = "matches_${block.competitionId}"
    override val name: String? get() = null
    override val hasMoreItems: Boolean get() = false
    val competitionId: String get() = block.competitionId
}
