/*
 * Shows a single tournament table stage. It sets a fixed title and a back button, builds the
 * presenter from the competition and stage ids in the arguments, and binds the grid, loading and
 * offline widgets of fragment_blocks.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.smartphone.R
import com.talnemex.v3.presenter.SingleTableStageScreenPresenter
import com.talnemex.v3.view.SingleTableStageScreenView
import com.talnemex.widgets.AppCompatProgressBar

class SingleTableStageScreenFragment : PageMvpFragment<SingleTableStageScreenPresenter, SingleTableStageScreenView>() {

    override val layoutRes: Int = R.layout.fragment_blocks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so it replaces any title taken from the "item" argument.
        setTitle(getString(R.string.tournament_table))
        setBackButtonVisible(true)
    }

    override fun createMvpPresenter(): SingleTableStageScreenPresenter {
        // Both ids are required: a missing arguments bundle or key makes the !! throw when the
        // presenter is created.
        val competitionId = arguments?.getString("competition_id")!!
        val stageId = arguments?.getString("stage_id")!!
        return SingleTableStageScreenPresenter(competitionId, stageId)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): SingleTableStageScreenView =
            SingleTableStageScreenView(
                    list = view.findViewById<RecyclerView>(R.id.grid),
                    loadingIndicator = view.findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
                    offlineIndicator = view.findViewById<TextView>(R.id.offlineLabel)
            )
}
