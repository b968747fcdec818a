/*
 * Single object that turns navigation, playback, purchase, authentication and launch events into
 * calls on the shared Analytics tracker, logging most of them through LogTv first. Plain page
 * views go through showPage, which also clears playingContentSlug. Content pages go through
 * showContentPageInternal, which skips a repeat view for the slug it recorded last. Most custom
 * events funnel through sendEvent, which widens the value to a Long.
 */
package com.talnemex.analytics

import android.net.Uri
import android.text.TextUtils
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.libcommonutils.Analytics
import com.talnemex.libcommonutils.index.ContentIndex
import com.talnemex.utils.LogTv
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.SocialType

@Suppress("unused")
object AnalyticsManager {

    const val STREAMING = "Streaming"
    const val PAGE_MOVIE = "Movie"
    const val PAGE_SERIES = "Series"
    const val PAGE_CHANNEL = "Channel"
    const val PAGE_CATCHUP = "Catchup"
    const val PAGE_MATCH = "Match"
    const val PAGE_NEWS = "News"
    const val PAGE_FEEDBACK = "Feedback"
    const val PAGE_ABOUT = "About"
    const val PAGE_ONLINE = "On Air"
    const val PAGE_RADIOS = "Radio stations"
    const val PAGE_AUDIO_SHOWS = "Radio audio shows"
    const val PAGE_PROGRAM_EVENTS = "Program events"
    const val PAGE_MOVIES = "Movies"
    const val PAGE_TV_CHANNELS = "TV Channels"
    const val PAGE_EPG = "TV Guide"
    const val PAGE_SEARCH = "Search"
    const val VOD = "VOD"
    const val EPG_ITEM = "EPG item"
    const val CHANNELS = "Channels"
    const val PLAY = "Play"
    const val PREROLL = "preroll"
    private var isPlayerIdle = true

    /**
     * Read from app resources once, when the object is first initialised; sendEventWithAppUri
     * compares incoming URIs against these two values.
     */
    private val DEEPLINK_SCHEME = TvApplication.getInstance().getString(R.string.deeplink_scheme)
    private val DEEPLINK_WEB_HOST = TvApplication.getInstance().getString(R.string.deeplink_web_host)
    /**
     * Page to re-send when the minimizable player closes; null and empty string both mean there is
     * nothing to re-send.
     */
    private var lastPlayerDependentPage: String? = null
    /**
     * Slug of the last content page sent; showPage resets it to empty so that a later content page
     * is sent even if its slug matches.
     */
    private var playingContentSlug: String? = null

    /**
     * Sending event in format - {category}.{action}.{path}.{value}
     *
     * @param uri      (for web links - "path", for app links - scheme-specific part)
     */
    @JvmStatic
    fun sendEventWithAppUri(category: String, action: String, uri: Uri) {
        // Stays null for any other scheme or web host, in which case no event is sent.
        var path: String? = null
        val scheme = uri.scheme
        if (scheme == "http" || scheme == "https") {
            if (uri.authority == DEEPLINK_WEB_HOST) {
                path = uri.encodedPath
            }
        } else if (scheme == DEEPLINK_SCHEME) {
            path = uri.encodedSchemeSpecificPart.replace("//", "/")
        }
        if (path != null) {
            // Only one trailing slash is removed, so /movies/x/ becomes /movies/x.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length - 1)
            }
            LogTv.d(this, "send event. $category.$action.$path.0")
            Analytics.sendAction(category, action, path, 0)
        }
    }

    fun setPlayerState(isIdle: Boolean) {
        isPlayerIdle = isIdle
    }

    fun closePlayerInMinimizableLayout() {
        handlePlayerIdleState()
    }

    private fun handlePlayerIdleState() {
        // TextUtils.isEmpty treats null and "" alike, so both skip the re-send.
        val lastPage = if (TextUtils.isEmpty(AnalyticsManager.lastPlayerDependentPage)) null else AnalyticsManager.lastPlayerDependentPage
        if (lastPage != null) {
            showPage(lastPage)
            // Cleared to "" so that a second close does not send the same page again.
            AnalyticsManager.lastPlayerDependentPage = ""
        }
    }

    fun sendIndex(content: PlayableContent?) {
        Analytics.sendIndex(convertContentToIndexData(content))
    }

    /**
     * Returns null for null content and for any type other than channel, movie or episode;
     * sendIndex passes that null on to Analytics.sendIndex unchanged.
     */
    private fun convertContentToIndexData(content: PlayableContent?): ContentIndex? {
        content ?: return null
        return when (content.identity.type) {
            // Arguments are the slug, a relative path built from it, and a localized title
            // formatted with the content title.
            ContentIdentity.Type.CHANNEL -> ContentIndex(
                    content.slug,
                    "channels/${content.slug}",
                    TvApplication.getInstance().getString(R.string.channel_with_name, content.title)
            )
            ContentIdentity.Type.MOVIE -> ContentIndex(
                    content.slug,
                    "movies/${content.slug}",
                    TvApplication.getInstance().getString(R.string.movie_with_name, content.title)
            )
            ContentIdentity.Type.EPISODE -> ContentIndex(
                    content.slug,
                    "episodes/${content.slug}",
                    TvApplication.getInstance().getString(R.string.serial_with_name, content.title)
            )
            else -> {
                null
            }
        }
    }

    fun showChannel(slug: String) {
        showContentPageInternal(slug, PAGE_CHANNEL)
    }

    fun showMovie(slug: String) {
        showContentPageInternal(slug, PAGE_MOVIE)
    }

    fun showSeries(slug: String) {
        showContentPageInternal(slug, PAGE_SERIES)
    }

    fun showCatchup(id: String) {
        showContentPageInternal(id, PAGE_CATCHUP)
    }

    fun showMatch(id: String) {
        showContentPageInternal(id, PAGE_MATCH)
    }

    fun showNews(id: String) {
        showContentPageInternal(id, PAGE_NEWS)
    }

    private fun showContentPageInternal(slug: String?, page: String) {
        // TextUtils.equals accepts nulls, so calling showMovie("abc") twice in a row sends only
        // one view.
        if (!TextUtils.equals(slug, playingContentSlug)) {
            // For example, showMovie("abc") sends the view "Movie/abc".
            showPage("$page/$slug")
            // Must come after showPage, because showPage resets playingContentSlug to empty.
            playingContentSlug = slug
        }
    }

    fun showAbout() {
        showPage(PAGE_ABOUT)
    }

    fun showFeedback() {
        showPage(PAGE_FEEDBACK)
    }

    fun showMoviesPage() {
        showPage(PAGE_MOVIES)
    }

    fun showSeriesPage() {
        showPage(PAGE_SERIES)
    }

    fun showRadioStationsPage() {
        showPage(PAGE_RADIOS)
    }

    fun showAudioShowsPage() {
        showPage(PAGE_AUDIO_SHOWS)
    }

    fun showProgramEventsPage() {
        showPage(PAGE_PROGRAM_EVENTS)
    }

    fun showTvGuide() {
        showPage(PAGE_EPG)
    }

    private fun showPage(page: String) {
        LogTv.d(this, page)
        Analytics.sendView(page)
        // Any plain page view breaks the repeat check, so returning to the same content page is
        // counted again.
        playingContentSlug = ""
    }

    fun showProduct(productId: ProductIdentity) {
        // Other ProductIdentity kinds send nothing; initiatePurchase and completePurchase apply
        // the same filter.
        if (productId is ProductIdentity.Subscription) {
            sendEvent("subscription", "open", productId.productId)
        }
    }

    fun initiatePurchase(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent("subscription", "payment/start", productId.productId)
        }
    }

    fun completePurchase(productId: ProductIdentity) {
        if (productId is ProductIdentity.Subscription) {
            sendEvent("subscription", "payment/finish", productId.productId)
        }
    }

    fun trackPayment(info: PaymentInfo) {
        // The value is divided by 100.0 before sending, so a value of 1999 is reported as 19.99.
        Analytics.sendEcommerceV4(
                info.orderId,
                info.productId,
                info.title,
                info.value / 100.0,
                info.currency,
                info.category
        )
    }

    fun trackAuthSuccessfulLogin(trackingID: String?, type: SocialType? = null) {
        // With a null trackingID neither the login event nor the user ID is sent; a null type
        // gives an empty label.
        if (trackingID != null) {
            sendAuthEvent("Login", type?.value ?: "")
            setUserID(trackingID)
        }
    }

    fun trackAuthPasswordReset() {
        sendAuthEvent("PasswordReset", "")
    }

    fun trackAuthSuccessfulAccountConfirmation() {
        sendAuthEvent("Account Confirmation", "")
    }

    fun trackAuthAccountCreation() {
        sendAuthEvent("Account Creation", "")
    }

    fun trackAuthLoginOnProfile() {
        sendAuthEvent("Not Authorized", "Profile")
    }

    fun sendVoteAction(action: String, positive: Boolean) {
        // The label is "yes" or "no" and the value is always 0.
        sendEvent("Vote", action, if (positive) "yes" else "no", 0)
    }

    fun sendAppLaunchEvent(packageName: String) {
        Analytics.sendAction("application_id", "Launch app", createApplicationIdLabel(packageName))
    }

    /**
     * Combines the package name with the analytics application id suffix, if that suffix is not blank.
     */
    private fun createApplicationIdLabel(packageName: String): String {
        val appIdBuilder = StringBuilder()
        appIdBuilder.append(packageName)
        // takeIf turns a blank suffix into null, so only a non-blank suffix is appended; package
        // com.app with suffix tv gives com.app.tv.
        val applicationIdSuffix = TvApplication.getInstance().getString(R.string.application_id_analytics_suffix).takeIf { it.isNotBlank() }
        if (applicationIdSuffix != null) {
            appIdBuilder.append(".")
            appIdBuilder.append(applicationIdSuffix)
        }
        return appIdBuilder.toString()
    }

    private fun sendAuthEvent(action: String, label: String) {
        sendEvent("Authentication", action, label, 0)
    }

    /**
     * Catch-up and news playback are counted under the VOD category together with movies and
     * episodes.
     */
    private val vodContentTypes = listOf(PlayableContent.Type.MOVIE, PlayableContent.Type.EPISODE, PlayableContent.Type.CATCHUP, PlayableContent.Type.NEWS)

    fun eventPlay(content: PlayableContent) {
        // A CHANNEL gives category "Channels", a type in vodContentTypes gives "VOD", and any
        // other type yields null so nothing is sent.
        when (content.type) {
            PlayableContent.Type.CHANNEL -> CHANNELS
            in vodContentTypes -> VOD
            else -> null
        }?.let {
            sendEvent(it, PLAY, content.slug)
        }
    }

    /**
     * The value defaults to 0 and is widened to Long for Analytics.sendAction.
     */
    fun sendEvent(category: String, action: String, label: String, value: Int = 0) {
        LogTv.d(this, "send event. $category.$action.$label.$value")
        Analytics.sendAction(category, action, label, value.toLong())
    }

    /**
     * Called only from trackAuthSuccessfulLogin, after its login event has been sent.
     */
    private fun setUserID(userID: String) {
        LogTv.d(this, "set user id. ", userID)
        Analytics.setUserId(userID)
    }
}
