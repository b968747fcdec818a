/*
 * Shows the EULA sentence as the screen description, with one action per link in the sentence
 * followed by a final Accept action. A link action opens its URL through GuidedSentenceUtils,
 * using the same capitalized title. Accept notifies the presenter, when one is attached, and then
 * closes the holder's flow.
 */
package com.talnemex.androidtv.mvp.view

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.EulaAcceptance
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.mvp.MvpView
import com.talnemex.utils.SentenceWithLinks

class EulaAcceptanceView(private val holder: GuidedScreenHolder) : MvpView<EulaAcceptance.Presenter>(),
    EulaAcceptance.View {
    private val posterAspect = 0.675f

    /**
     * The presenter is told of acceptance before the flow is closed. The action is appended after
     * every link action.
     */
    private val accept = GuidedAction.Simple(
        resources.getString(R.string.accept),
        onClick = {
            presenter?.onEulaAccepted()
            holder.closeFlow()
        })

    override fun showEulaSentence(sentence: SentenceWithLinks) {
        val links = sentence.sentenceLinks.map {
            // The capitalized title is captured once, so the action label and the opened link
            // share the same text.
            val action = resources.getString(it.titleRes).capitalize()
            GuidedAction.Simple(
                action,
                it.url,
                onClick = { onLinkClick(action, it.url) }
            )
        }
        holder.updateActions(links + accept)
        // If buildSentenceText returns null, the safe call passes null as the description.
        holder.updateScreen(description = sentence.buildSentenceText(applicationContext)?.toString())
    }

    private fun onLinkClick(title: String, url: String) {
        GuidedSentenceUtils.openLink(applicationContext, title, url)
    }
}
