package com.talnemex.v3.dto

/**
 * A collection item that is either a match or a highlight, told apart by "object".
 */
sealed class MatchOrHighlightDto {
    class Match(val item: MatchDto) : MatchOrHighlightDto()

    class Highlight(val item: MatchHighlightDto) : MatchOrHighlightDto()
}
