package com.talnemex.v3.interactors

import com.talnemex.v3.contract.RelatedContent
import rx.Observable
import rx.functions.Func1

/** A failed load of related content shows an empty state instead of ending the stream. */
internal val onErrorEmptyState = Func1<Throwable, Observable<RelatedContent.State>> { Observable.just(RelatedContent.State()) }
