/*
 * Base activity for MVP screens drawn as one root GuidedStepContentFragment, with the activity
 * passed to the view as its GuidedScreen. The view sends actions, guidance, selection and edit
 * requests through the GuidedScreen methods, which forward them to the content fragment. Actions
 * and guidance are also cached so createView can replay them onto a new fragment. Clicks and focus
 * changes come back through the two callbacks at the end to the view, and dialogs run as stacked
 * fragments that report their result as a Single.
 */
package com.talnemex.leanback.activity

import android.app.Activity
import androidx.leanback.app.GuidedStepFragment
import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.fragment.core.GuidedStepContentFragment
import com.talnemex.leanback.fragment.core.GuidedStepDialogFragment
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.utils.guided.GuidedView
import com.talnemex.mvp.MvpPresenter

import rx.Single

abstract class MvpGuidedStepActivity<TPresenter : MvpPresenter<*>, TView : GuidedView>:
        MvpLeanbackActivity<TPresenter, TView>(),
        GuidedScreen {

    abstract fun createGuidedView(screen: GuidedScreen): TView

    /**
     * Null until createView runs, so calls made before that only update the cached fields below.
     */
    private var contentFragment: GuidedStepContentFragment? = null

    private var actions: List<GuidedAction?>? = null

    private var guidance: Guidance? = null

    override fun updateActions(actions: List<GuidedAction?>) {
        this.actions = actions
        contentFragment?.updateActions(actions)
    }

    override fun openInEditMode(action: GuidedAction) {
        contentFragment?.openInEditMode(action)
    }

    override fun setSelected(action: GuidedAction) {
        // The position comes from the cached list, so an action that is not in the last list given
        // to updateActions is ignored.
        actions?.indexOf(action)?.let {
            if (it >= 0) {
                contentFragment?.setSelectedActionPosition(it)
            }
        }
    }

    override fun updateGuidance(guidance: Guidance) {
        this.guidance = guidance
        contentFragment?.updateGuidance(guidance)
    }

    // Set while back is pressed so that the dialog completion does not close the screen a second time
    private var skipDialogClosing = false

    /**
     * Nothing is shown until the Single is subscribed. Each subscription builds and adds a fresh
     * dialog fragment, and an error from the dialog is delivered as false.
     */
    override fun showDialog(dialog: Dialog): Single<Boolean>? {
        skipDialogClosing = false
        return Single.create { subscriber ->
            val dialogFragment = GuidedStepDialogFragment.create(dialog)
            dialogFragment.observe()?.onErrorReturn { false }?.subscribe(subscriber)
            GuidedStepFragment.add(fragmentManager, dialogFragment, android.R.id.content)
        }
    }

    override val activity: Activity
        get() = this

    override fun createView(): TView {
        // Runs from MvpLeanbackActivity.onCreate after the layout is set. The fragment is created
        // before the view so that cached state can be replayed onto it.
        contentFragment = createRootFragment()
        actions?.let { updateActions(it) }
        guidance?.let { updateGuidance(it) }

        return createGuidedView(this)
    }

    private fun createRootFragment(): GuidedStepContentFragment {
        return GuidedStepContentFragment().apply {
            uiStyle = GuidedStepFragment.UI_STYLE_ACTIVITY_ROOT
            this@MvpGuidedStepActivity.fragmentManager.beginTransaction()
                    .replace(android.R.id.content, this, "leanBackGuidedStepFragment")
                    .commit()
        }
    }

    override fun getLayoutRes() = R.layout.activity_mvp_guided_step

    override fun onBackPressed() {
        skipDialogClosing = true
        super.onBackPressed()
        skipDialogClosing = false
    }

    /**
     * Calls the superclass back handling directly, so back overrides in subclasses are skipped
     * when a dialog completes. It does nothing while onBackPressed is in progress.
     */
    fun onDialogCompleted() {
        if (!skipDialogClosing)
            super.onBackPressed()
    }

    fun onContentGuidedActionClicked(action: GuidedAction) =
            mvpView?.onActionClicked(action)

    fun onGuidedActionFocused(action: GuidedAction?) =
            mvpView?.onActionFocused(action)
}
