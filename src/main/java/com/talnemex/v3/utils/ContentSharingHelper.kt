/*
 * Builds share texts for channels, movies, series, audio shows, catch-up and guide events. Each
 * public function pairs a content-specific string template with a web link from WebContentLink. It
 * then passes both to message, which fills the template with the content name, the app name and
 * the link. Resources and the app name are resolved lazily from the application instance and then
 * reused.
 */
package com.talnemex.v3.utils

import android.content.res.Resources
import androidx.annotation.StringRes
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.WebContentLink

object ContentSharingHelper {

    /**
     * Lazy, so the application instance is only looked up on the first message built, not when the
     * object is initialised.
     */
    private val resources: Resources by lazy { TvApplication.getInstance().resources }

    private val serviceName: String by lazy { resources.getString(R.string.app_name) }

    fun channelMessage(slug: String, name: String): String =
        message(R.string.share_template_channel, name, WebContentLink.channelLink(slug))

    fun movieMessage(slug: String, name: String): String =
        message(R.string.share_template_movie, name, WebContentLink.movieLink(slug))

    fun seriesMessage(slug: String, name: String): String =
        message(R.string.share_template_series, name, WebContentLink.seriesLink(slug))

    fun audioshowMessage(slug: String, name: String): String =
        message(R.string.share_template_audioshow, name, WebContentLink.audioshowLink(slug))

    /**
     * Catch-up and guide-event shares both take an event id and the same eventLink; they differ
     * only in the template.
     */
    fun catchupMessage(id: String, name: String): String =
        message(R.string.share_template_catchup, name, WebContentLink.eventLink(id))

    fun eventMessage(id: String, name: String): String =
        message(R.string.share_template_epg, name, WebContentLink.eventLink(id))

    /**
     * Arguments are supplied in the order name, app name, link, so each share template's
     * placeholders must expect that order.
     */
    private fun message(@StringRes res: Int, name: String, link: String): String =
        resources.getString(res, name, serviceName, link)
}
