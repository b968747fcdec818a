package com.talnemex.v3.entities

import rx.Observable
import rx.subjects.BehaviorSubject

/** The id (fragment tag) of the page shown in the page container, null before the first one. */
object CurrentPageManager {
    private val currentPage = BehaviorSubject.create<String?>(null as String?)

    fun setCurrentPage(pageId: String?) = currentPage.onNext(pageId)

    fun observeCurrentPage(): Observable<String?> = currentPage.distinctUntilChanged()
}
