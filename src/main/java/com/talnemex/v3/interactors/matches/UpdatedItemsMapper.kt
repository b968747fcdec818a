package com.talnemex.v3.interactors.matches

import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import rx.functions.Func1

/** Groups the matches by the day they start on, days in order, as loaded content. */
internal object UpdatedItemsMapper : Func1<List<MatchInfoItem>, MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>> {
    override fun call(matches: List<MatchInfoItem>): MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>> =
        MayOfflineOrLoading.Content(
            matches.sortedBy { it.startAt }.groupBy { Day.fromTime(it.startAt) }.toList()
        )
}
