/*
 * Requests one audioshow from the API when the screen is created and handles the answer on the
 * main thread: on success the loading label hides and show fills in the texts and the part
 * buttons. On failure the label stays visible and shows the no-connection message. The
 * subscription is kept so that onDestroy can cancel a request still in flight.
 */
package com.talnemex.smartphone.screens.audioshowDetails

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.api.Api
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.audioshowPlayer.AudioPlayerStartingHelper
import com.talnemex.v3.dto.AudioshowDetailsDto
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.PlayableContentInfo
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * One audioshow ("id" extra, as RouterImpl.showAudioshowDetails passes it): name, description and
 * one button a part, in part order; a button starts the audio player with that part.
 */
class AudioContentDetailsActivity : BaseToolbarActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_content_details)
        val loading = findViewById<TextView>(R.id.loadingIndicator)
        // A missing id extra becomes an empty string and is still sent; the API's answer then
        // decides between the error path and the success path.
        subscription = Api().audioshowDetails(intent.getStringExtra("id").orEmpty())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { loading.setText(R.string.no_internet_connection) }) {
                loading.setVisible(false)
                show(it)
            }
    }

    private fun show(show: AudioshowDetailsDto) {
        title = show.name
        findViewById<TextView>(R.id.name).text = show.name
        // The description falls back to altDescription when it is null, and to an empty string
        // when both are; either way the text is rendered as HTML.
        findViewById<TextView>(R.id.description).text = (show.description ?: show.altDescription).orEmpty().toSpannedHtml()
        val parts = findViewById<LinearLayout>(R.id.parts)
        // Cleared first, so that a repeated call never stacks a second set of buttons.
        parts.removeAllViews()
        // Parts are ordered by their number, not by the order the API returns them, and a null
        // parts list gives no buttons. Example: parts numbered 3, 1, 2 become the buttons for 1, 2
        // and 3.
        show.parts.orEmpty().sortedBy { it.number }.forEach { part ->
            val content = PlayableContentInfo.fromPartDto(part, show.name, Image.cover(show.images)).content
            parts.addView(Button(this).apply {
                text = content.subtitle
                // The activity's own intent is passed on, so the player's media session can reopen
                // this screen.
                setOnClickListener { AudioPlayerStartingHelper.startPlayback(content, intent) }
            })
        }
    }

    override fun onDestroy() {
        // Unsubscribing here keeps a pending request from calling show on a destroyed activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
