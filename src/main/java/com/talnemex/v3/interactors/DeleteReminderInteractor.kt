package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Single

/** Removes the calendar reminder of an event; true when it was removed. */
class DeleteReminderInteractor : SingleInteractor<Boolean, ProgramEventInfoItem> {
    override fun interact(params: ProgramEventInfoItem): Single<Boolean> = RemindersManager.deleteReminderAsync(params)
}
