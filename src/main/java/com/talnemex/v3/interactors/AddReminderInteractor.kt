package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Single

/** Sets a calendar reminder for a coming event; true when it was set. */
class AddReminderInteractor : SingleInteractor<Boolean, ProgramEventInfoItem> {
    override fun interact(params: ProgramEventInfoItem): Single<Boolean> = RemindersManager.addReminderAsync(params)
}
