/*
 * Presents one competition's match calendar and lets the user toggle reminders on its events.
 * Calendar state is observed only while a view is attached, and each emission is rendered.
 * Reminder add and delete tasks run through runWhilePresenterAlive instead of
 * runWhileViewAttached.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.CompetitionMatchesCalendar
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem

class CompetitionMatchesCalendarPresenter(competitionId: String)
    : MvpPresenter<CompetitionMatchesCalendar.View>(), CompetitionMatchesCalendar.Presenter {

    private val observeState = ObserveStateMayOfflineInteractor { LoadMatchesCalendarInteractor(competitionId) }

    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask(onNext = { view?.renderState(it) }))
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // Only FUTURE events gain a reminder and only FUTURE_WITH_REMINDER events lose one; any
        // other type reaches the empty else, so nothing happens.
        when (event.type) {
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> {
            }
        }
    }
}
