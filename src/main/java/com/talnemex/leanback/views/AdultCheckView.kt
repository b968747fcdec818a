/*
 * Asks whether the viewer meets a minimum age, offering No and Yes actions under a question built
 * from minAge.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.AdultCheck
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen

class AdultCheckView(screen: GuidedScreen) : GuidedMvpView<AdultCheck.Presenter>(screen), AdultCheck.View {
    val no = textAction(R.string.no)
    val yes = textAction(R.string.yes)

    override fun showMinAge(minAge: Int) {
        screen.updateGuidance(
                Guidance(
                        description = context.getString(R.string.adult_limitation_video_question, minAge)
                )
        )
        screen.updateActions(listOf(no, yes))
    }

    override fun onActionClicked(action: GuidedAction) {
        // Every click answers: only the yes instance counts as confirmed, any other action reports
        // false, and the activity finishes either way.
        presenter?.onAdultConfirmed(action === yes)
        screen.activity.finish()
    }
}
