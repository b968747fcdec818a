/*
 * Supplies shared building blocks for guided-step screens: a base view that turns string and color
 * resources into leanback GuidedAction rows, progress rows, offline guidance and item-carrying
 * actions for its subclasses. Every helper resolves resources through the context taken from the
 * screen's activity, so the screen must have an activity attached before any of them run. Item
 * actions store their payload as a Serializable extra under the "item" key, and getItemFromAction
 * reads it back from that same key when a click arrives.
 */
package com.talnemex.leanback.views

import android.content.Context
import android.content.Intent
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionHeader
import androidx.leanback.widget.GuidedActionProgress
import androidx.core.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedView
import com.talnemex.mvp.MvpView
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ScreenStatus
import java.io.Serializable

open class GuidedMvpView<Presenter : Any>(val screen: GuidedScreen) : MvpView<Presenter>(), GuidedView {

    val context: Context
        get() = screen.activity as Context

    override fun onActionClicked(action: GuidedAction) {
        // Every clicked action is passed to the link handler; subclasses that need other click
        // behaviour override this method.
        GuidedSentenceUtils.handleLinkClick(screen.activity as Context, action)
    }

    override fun onActionFocused(action: GuidedAction?) {}

    protected fun openLink(title: CharSequence, url: CharSequence) {
        GuidedSentenceUtils.openLink(screen.activity as Context, title, url)
    }

    protected fun createSentenceAction(sentence: SentenceWithLinks): GuidedAction? {
        return GuidedSentenceUtils.createSentenceAction(screen.activity as Context, sentence)
    }

    protected fun headerAction(titleRes: Int): GuidedAction {
        return GuidedActionHeader.Builder(context).title(titleRes).focusable(false).build()
    }

    /**
     * Focusability follows enabled, so a disabled row cannot be focused either; the apply block
     * runs after both are set and can override them.
     */
    protected fun textAction(textRes: Int, enabled: Boolean = true, apply: GuidedAction.Builder.() -> Unit = {}): GuidedAction {
        return GuidedAction.Builder(context)
                .title(textRes)
                .enabled(enabled)
                .focusable(enabled)
                .apply(apply)
                .build()
    }

    /**
     * The colored text goes into the title here, while errorAction puts its colored text into the
     * description slot.
     */
    protected fun descriptionAction(descriptionRes: Int): GuidedAction {
        return GuidedAction.Builder(context)
                .title(getTextWithColor(descriptionRes, R.color.secondary_text_color))
                .focusable(false)
                .build()
    }

    protected fun errorAction(errorRes: Int): GuidedAction {
        return GuidedAction.Builder(context)
                .description(getTextWithColor(errorRes, R.color.text_input_error))
                .focusable(false)
                .build()
    }

    protected fun getTextWithColor(textRes: Int, colorRes: Int): CharSequence {
        val text = context.getString(textRes)
        return SpannableStringBuilder(text).apply {
            // The span covers the whole string, from 0 to its length, so the entire text takes the
            // resolved color.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * A loading state yields exactly one progress row; any other state yields an empty list.
     */
    protected fun buildNoContentActions(isLoading: Boolean): List<GuidedAction> = if (isLoading)
        listOf(
                loadingAction()
        )
    else
        emptyList()

    protected fun loadingAction(): GuidedActionProgress {
        return GuidedActionProgress.Builder(screen.activity as Context).focusable(false).build()
    }

    protected fun itemAction(item: Serializable, title: String? = null, description: CharSequence? = null, loading: Boolean = false, alsoApply: GuidedAction.BuilderBase<*>.() -> Unit = {}): GuidedAction {
        // Loading swaps in a progress builder but fills it the same way, so the row keeps its
        // title, description and item.
        return if (loading) {
            GuidedActionProgress.Builder(context)
                    .fillItemAction(title, description, item)
                    .apply(alsoApply)
                    .build()
        } else {
            GuidedAction.Builder(context)
                    .fillItemAction(title, description, item)
                    .apply(alsoApply)
                    .build()
        }
    }

    /**
     * Returns null when the state is online, so callers can pass the result on as an absent
     * guidance.
     */
    protected fun offlineGuidanceIfNeeded(state: MayOfflineState<*>) = when {
        state.isOffline -> Guidance(context.getString(R.string.no_internet_connection))
        else -> null
    }

    protected fun offlineGuidanceIfNeeded(status: ScreenStatus) = when (status) {
        ScreenStatus.OFFLINE -> Guidance(context.getString(R.string.no_internet_connection))
        else -> null
    }

    protected fun getItemFromAction(action: GuidedAction): Any? {
        // Gives null when the action has no intent or no "item" extra, for example on rows built
        // by textAction or headerAction.
        return action.intent?.getSerializableExtra("item")
    }

    // The item is kept in the action's intent so that getItemFromAction can read it back.
    private fun <T : GuidedAction.BuilderBase<*>> T.fillItemAction(title: String?, description: CharSequence?, item: Serializable): T = this.apply {
        // A null title or description leaves whatever the builder already held.
        title?.let { title(it) }
        description?.let { description(it) }
        intent(Intent().apply { putExtra("item", item) })
    }
}
