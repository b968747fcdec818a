package com.talnemex.utils

import com.talnemex.tools.preferences.BooleanPreference
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Whether the user accepted the EULA; false until then. Observed: the current value, then each
 * change.
 */
object EulaAcceptedPreference : BooleanPreference("eula_accepted") {
    private val changes = PublishSubject.create<Unit>()

    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        changes.onNext(Unit)
    }

    fun observe(): Observable<Boolean> = changes.startWith(Unit).map { value }
}
