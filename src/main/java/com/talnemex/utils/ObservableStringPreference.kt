package com.talnemex.utils

import com.talnemex.tools.preferences.StringPreference
import rx.Observable
import rx.subjects.PublishSubject

/**
 * A string preference whose value can be observed: the current one, then each change.
 */
class ObservableStringPreference(key: String) : StringPreference(key) {
    private val changes = PublishSubject.create<Unit>()

    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        changes.onNext(Unit)
    }

    fun observe(): Observable<String> = changes.startWith(Unit).map { value }
}
