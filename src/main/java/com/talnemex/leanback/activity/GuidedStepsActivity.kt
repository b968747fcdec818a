/*
 * Hosts a chain of leanback guided-step fragments inside an MVP activity, and passes this activity
 * to the view as its GuidedStepsHost. The view asks for steps through showGuidedStep. A root step
 * replaces the window content, and any later step is pushed on top of the current one.
 * notifyActionChanged refreshes a single action row in whichever step is on top.
 */
package com.talnemex.leanback.activity

import android.content.Context
import androidx.leanback.app.GuidedStepFragment
import androidx.leanback.widget.GuidedAction
import android.view.inputmethod.InputMethodManager

import com.talnemex.leanback.R
import com.talnemex.leanback.fragment.core.GuidedStepFragmentSimple
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.mvp.MvpPresenter

@Deprecated(message = "use MvpGuidedStepActivity instead")
abstract class GuidedStepsActivity<TPresenter : MvpPresenter<*>, TView> : MvpLeanbackActivity<TPresenter, TView>(), GuidedStepsHost {
    /**
     * Receives this activity as the host, so the view can call back into showGuidedStep and
     * notifyActionChanged.
     */
    protected abstract fun createView(guidedStepsHost: GuidedStepsHost): TView

    override fun getLayoutRes(): Int {
        return R.layout.activity_mvp_guided_step
    }

    override val context: Context
        get() = this

    override fun createView() = createView(this)

    override fun showGuidedStep(guidedStep: GuidedStep) {
        val fragment = GuidedStepFragmentSimple.newInstance(guidedStep)
        if (guidedStep.isRoot) {
            val rootView = getWindow().decorView
            val transaction = fragmentManager.beginTransaction()
            fragment.uiStyle = GuidedStepFragment.UI_STYLE_ACTIVITY_ROOT

            transaction.replace(android.R.id.content, fragment, "leanBackGuidedStepFragment")
                    .commit()
        } else {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(getWindow().decorView.rootView.windowToken, 0)
            GuidedStepFragment.add(fragmentManager, fragment)
        }
    }

    override fun notifyActionChanged(action: GuidedAction?) {
        if (action != null) {
            val fragment = GuidedStepFragment.getCurrentGuidedStepFragment(fragmentManager)
            if (fragment != null) {
                if (fragment.actions != null) {
                    // The action is matched with equals against the top step's list, so an action
                    // that is not in that step gives -1 and is ignored.
                    val index = fragment.actions.indexOf(action)
                    if (index >= 0) {
                        fragment.notifyActionChanged(index)
                    }
                }
            }
        }
    }
}
