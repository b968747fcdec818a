package com.talnemex.leanback.utils.guided

import android.content.Context
import android.content.Intent
import androidx.leanback.widget.GuidedAction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.utils.SentenceWithLinks

/**
 * Utils for building guided actions for links
 */
object GuidedSentenceUtils {

    /**
     * Handles the case if an action with link is clicked
     * @return true if the action is link one and it was successfully handled
     */
    fun handleLinkClick(context: Context, action: GuidedAction?) = if (action != null && action.id == R.id.url_action.toLong()) {
        // Link actions carry their title in title and their url in description, as set by
        // createLinkAction.
        openLink(context, action.title, action.description)
        true
    } else {
        false
    }

    fun openLink(context: Context, title: CharSequence, url: CharSequence) {
        // Sent only within this process, so the Page.WEB_VIEW receiver must use the same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Page.WEB_VIEW).apply {
            putExtra("url", url)
            putExtra(Intent.EXTRA_TITLE, title)
        })
    }

    /**
     * Creates the guided action for sentence
     * If the sentence contains only one url then just an action that opens this url will be created
     * Otherwise
     * <pre>
     * - action with a full text of sentence
     *      - action that opens a first url
     *      - action that opens a second url
     *      - ...
     * </pre>
     * @param sentence The sentence to create links actions
     * @return Action for a sentence
     */
    fun createSentenceAction(context: Context, sentence: SentenceWithLinks?): GuidedAction? {
        if (sentence == null) {
            return null
        }

        val links = sentence.sentenceLinks
        // A single link becomes a flat action; zero or several links give a parent whose
        // sub-action list may be empty.
        return if (links.size == 1) {
            createLinkAction(context, links[0])
        } else {
            val subActions = createLinkActions(context, sentence)
            GuidedAction.Builder(context)
                    .description(sentence.buildSentenceText(context).toString())
                    .subActions(subActions)
                    .build()
        }
    }

    /**
     * Creates the list of actions for links in the sentence
     * @param sentence The sentence to create links actions
     * @return Actions list
     */
    fun createLinkActions(context: Context, sentence: SentenceWithLinks): List<GuidedAction> {
        val links = sentence.sentenceLinks
        return links.map { createLinkAction(context, it) }
    }

    /**
     * Every link action shares the id R.id.url_action, which handleLinkClick relies on to
     * recognise it.
     */
    private fun createLinkAction(context: Context, link: SentenceWithLinks.Link) =
            GuidedAction.Builder(context)
                    .title(link.titleRes)
                    .description(link.url)
                    .id(R.id.url_action.toLong())
                    .build()
}
