/*
 * Drives the group tables screen of one competition stage. It streams the page state into the view
 * while the view is attached and remembers the table the user last selected so that the selection
 * can be restored. It also turns reminders on or off for events.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.competition.ObserveGroupTablesScreenState
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem

class GroupTablesScreenPresenter(
    competitionId: String,
    stageId: String,
    private var defaultTableId: String?
) : MvpPresenter<GroupTablesScreen.View>(),
    GroupTablesScreen.Presenter {

    /**
     * Builds ObserveGroupTablesScreenState for the competitionId and stageId passed to the
     * constructor.
     */
    private val observeState =
        ObserveStateMayOfflineInteractor<List<GroupTablesScreen.Page>, NoParams, ObserveGroupTablesScreenState> {
            ObserveGroupTablesScreenState(competitionId, stageId)
        }
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onTableSelected(tableId: String) {
        // Stores the selection so that a later onViewAttached reselects this table.
        defaultTableId = tableId
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            // FUTURE events get a reminder added and FUTURE_WITH_REMINDER events have it removed.
            // Any other event type is ignored. These tasks are tied to the presenter's lifetime,
            // not the view's.
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> {}
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // The default table is set before the state subscription starts, so it is already in place
        // when the first pages are rendered.
        defaultTableId?.let { view?.setDefaultSelectedTableId(it) }

        runWhileViewAttached(observeState.toTask {
            view?.renderState(it)
        })
    }
}
