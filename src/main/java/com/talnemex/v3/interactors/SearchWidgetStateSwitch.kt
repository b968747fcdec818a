package com.talnemex.v3.interactors

import com.talnemex.v3.contracts.SearchWidget
import rx.Observable
import rx.functions.Func1

/** Hidden while not visible; while visible, the suggestions for each new query. */
internal class SearchWidgetStateSwitch(
    private val owner: ObserveSearchWidgetStateInteractor
) : Func1<Boolean, Observable<SearchWidget.State>> {
    override fun call(visible: Boolean): Observable<SearchWidget.State> =
        if (!visible) Observable.just(SearchWidget.State.Hidden)
        else owner.querySubject.distinctUntilChanged()
            .switchMap { owner.loadSuggestions(it) }
            .map { SearchWidget.State.Search(it) }
}
