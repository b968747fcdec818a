/*
 * Builds a root guided step with three commands (international version, report problem and sign
 * in), each backed by a CommandView that the presenter can enable or disable. showTitles assembles
 * the step from the actions enabled at the moment it runs, so each command's state has to be set
 * before it is called. Clicks are passed along to the three command views.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.GeoRestriction

class GeoRestrictionView(
        private val host: GuidedStepsHost
) : MvpView<GeoRestriction.Presenter>(), GeoRestriction.View {
    private val launchInternationalVersionAction = GuidedAction.Builder(host.context).title(R.string.international_version).build()

    private val reportProblemAction = GuidedAction.Builder(host.context).title(R.string.report_problem).build()
    private val signInAction = GuidedAction.Builder(host.context).title(R.string.sign_in).build()

    /**
     * Each command view reports its enabled changes back through host.notifyActionChanged.
     */
    override val reportProblemView = CommandView(reportProblemAction, host)
    override val signInView = CommandView(signInAction, host)
    override val launchInternationalVersionView = CommandView(launchInternationalVersionAction, host)

    // Passes the click to each command view until one of them handles it
    private val mOnActionClickListener: OnGuidedActionClickListener =
            OnGuidedActionClickListener { action ->
                reportProblemView.handleClick(action) ||
                        signInView.handleClick(action) ||
                        launchInternationalVersionView.handleClick(action)
            }

    /**
     * Only enabled actions are added, in the fixed order international version, report problem,
     * sign in; for example, with only sign in enabled the step holds a single action.
     */
    override fun showTitles(title: CharSequence, subtitle: CharSequence) {
        host.showGuidedStep(GuidedStep.Builder()
                .title(title.extractString())
                .message(subtitle.extractString())
                .addWhen(launchInternationalVersionAction.isEnabled, launchInternationalVersionAction)
                .addWhen(reportProblemAction.isEnabled, reportProblemAction)
                .addWhen(signInAction.isEnabled, signInAction)
                .listener(mOnActionClickListener)
                .asRoot()
                .build())
    }

    private fun CharSequence?.extractString() = this?.toString()
}
