/*
 * Turns navigation requests into page requests on the PageManager singleton, local broadcasts, or
 * Android intents started from the wrapped activity. Most routes pick a Page key and an
 * argument-filling lambda and pass both to showPageInternal, which fills a Bundle, adds a
 * "transition" entry and shows the page. The useStubsForContent flag swaps detail pages for their
 * stub variants, and useTransition carries shared-element options built by
 * withSharedElementTransitions. Routes through showPageManagerPage, and changePin, skip the
 * transition entry. Web links, store pages, payments and other apps go through UrlContentHelper or
 * startActivity instead of PageManager.
 */
package com.talnemex.v3.navigation

import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.Ntp
import com.talnemex.app.Page
import com.talnemex.deeplink.Deeplink
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.ProductInfo
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.getTransitionKeyOrName
import com.talnemex.lib.R
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.ApplicationItem
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.SocialType
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.payments.IndirectPaymentItem
import java.util.Date

class RouterImpl @JvmOverloads constructor(
    private val activity: Activity,
    private val useStubsForContent: Boolean = false,
    private val useTransition: Bundle? = null
) : Router {
    /**
     * The page key comes from page.action, not from a fixed Page constant, so any page item can be
     * routed by its action string.
     */
    override fun showPage(page: PageItem, showWelcomeFor: String?, clean: Boolean) {
        showPageInternal(page.action, applyArgs = showPageArgs(page, clean, showWelcomeFor))
    }

    /**
     * With useStubsForContent set, the stub page opens instead. For example,
     * showChannelDetails("42", false) on a stub router opens CHANNEL_DETAILS_STUB with id "42" and
     * withoutTaskStack false.
     */
    override fun showChannelDetails(id: String, withoutTaskStack: Boolean) = showPageWithContentId(
        if (useStubsForContent) Page.CHANNEL_DETAILS_STUB else Page.CHANNEL_DETAILS,
        id,
        withoutTaskStack
    )

    override fun showMovieDetails(id: String, withoutTaskStack: Boolean) = showPageWithContentId(
        if (useStubsForContent) Page.MOVIE_DETAILS_STUB else Page.MOVIE_DETAILS,
        id,
        withoutTaskStack
    )

    override fun showSeriesDetails(id: String, withoutTaskStack: Boolean) = showPageWithContentId(
        if (useStubsForContent) Page.SERIAL_DETAILS_STUB else Page.SERIAL_DETAILS,
        id,
        withoutTaskStack
    )

    /**
     * The event type is read from a copy built with the NTP-based current time, not the device
     * clock, so the choice between player and details follows server time. CATCHUP and CURRENT go
     * straight to the player with the event's identity. Every other type opens EVENT_DETAILS with
     * the original item.
     */
    override fun showEventPlayerOrDetails(item: ProgramEventInfoItem, backToParent: Boolean) {
        when (item
            .copyWithValidType(now = Date(Ntp.getInstance(activity.applicationContext).currentTimeMillis))
            .type) {
            EventType.CATCHUP, EventType.CURRENT -> showPlayer(item.identity)
            else -> showPageInternal(Page.EVENT_DETAILS, applyArgs = showEventPlayerOrDetailsArgs(item, backToParent))
        }
    }

    /**
     * showPageWithContentId defaults withoutTaskStack to false here, so these pages keep the task
     * stack.
     */
    override fun showEventDetails(id: String) = showPageWithContentId(Page.EVENT_DETAILS, id)

    override fun showCollectionDetails(id: String) = showPageWithContentId(Page.COLLECTION, id)

    /**
     * Overload for when the full collection item is at hand, so its data goes in the arguments
     * instead of just an id.
     */
    override fun showCollectionDetails(item: ShortCollectionItem) =
        showPageInternal(Page.COLLECTION, applyArgs = showCollectionDetailsArgs(item))

    override fun showArchiveChannelPage(item: OnAirChannelItem) =
        showPageInternal(Page.ARCHIVE_CHANNEL, applyArgs = showArchiveChannelPageArgs(item))

    /**
     * These always open the stub pages, whatever useStubsForContent is.
     */
    override fun showChannelDetailsStub(id: String, withoutTaskStack: Boolean) =
        showPageWithContentId(Page.CHANNEL_DETAILS_STUB, id, withoutTaskStack)

    override fun showMovieDetailsStub(id: String, withoutTaskStack: Boolean) =
        showPageWithContentId(Page.MOVIE_DETAILS_STUB, id, withoutTaskStack)

    override fun showSeriesDetailsStub(id: String, withoutTaskStack: Boolean) =
        showPageWithContentId(Page.SERIAL_DETAILS_STUB, id, withoutTaskStack)

    override fun showFavoriteChannels() = showPageInternal(Page.FAVORITE_CHANNELS)

    override fun showFavoriteMovies() = showPageInternal(Page.FAVORITE_MOVIES)

    override fun showWatchHistory() = showPageInternal(Page.CONTINUE_WATCHING)

    override fun showSearch(query: String?, startDate: Date?, endDate: Date?) =
        showPageInternal(Page.SEARCH, applyArgs = showSearchArgs(query, startDate, endDate))

    override fun showChannelsSearchResult(query: String) =
        showPageInternal(Page.SEARCH_CHANNELS_LIST, applyArgs = showChannelsSearchResultArgs(query))

    /**
     * Unlike showSearch, the result-list routes take dates as nullable Long values and pass them
     * on unchanged.
     */
    override fun showMoviesSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_MOVIES_LIST, applyArgs = showMoviesSearchResultArgs(query, startDate, endDate))

    override fun showSeriesSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_SERIALS_LIST, applyArgs = showSeriesSearchResultArgs(query, startDate, endDate))

    override fun showEventsSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_ONLINE_EVENTS_LIST, applyArgs = showEventsSearchResultArgs(query, startDate, endDate))

    override fun showFeaturedProductDetailsInfo(item: FeaturedProductItem) =
        showPageInternal(Page.PRODUCT_DETAILS_INFO, applyArgs = showFeaturedProductDetailsInfoArgs(item))

    override fun showProductPurchaseFlow(id: String, promoCode: PromoCodeItem?) =
        showPageInternal(Page.PRODUCT_PURCHASE_FLOW, applyArgs = showProductPurchaseFlowArgs(id, promoCode))

    override fun showProductDetailsInfo(id: String) =
        showPageInternal(Page.PRODUCT_DETAILS_INFO, applyArgs = showProductDetailsInfoArgs(id))

    /**
     * The when is an expression over an enum, so it must be exhaustive. Adding a Type value
     * without a branch here stops compilation instead of silently choosing a page.
     */
    override fun showProductContent(item: ContentByProductSegment) {
        val page = when (item.type) {
            ContentByProductSegment.Type.CHANNELS -> Page.CHANNELS_BY_PRODUCT
            ContentByProductSegment.Type.MOVIES -> Page.MOVIES_BY_PRODUCT
            ContentByProductSegment.Type.SERIES -> Page.SERIALS_BY_PRODUCT
        }
        showPageInternal(page, applyArgs = showProductContentArgs(item))
    }

    override fun showProductContent(product: NamedItem) =
        showPageInternal(Page.PRODUCT_CONTENT, applyArgs = showProductContentArgs(product))

    /**
     * The chooser starts from the activity that LastStartedActivityLink reports, not from this
     * router's activity. If that returns null, nothing is shown. Only the chooser title string is
     * read from this router's activity.
     */
    override fun share(message: String) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }

        LastStartedActivityLink.getActivity()?.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_via)))
    }

    override fun showTrailerPlayer(trailer: TrailerItem) =
        showPageInternal(Page.TRAILER, applyArgs = showTrailerPlayerArgs(trailer))

    override fun showPlayer(content: ContentIdentity, withoutTaskStack: Boolean) =
        showPageInternal(Page.MAIN_PLAYER, applyArgs = showPlayerArgs(content, withoutTaskStack))

    override fun eulaAcceptance() = showPageInternal(Page.EULA_ACCEPTANCE)

    override fun adultCheck() = showPageInternal(Page.ARE_YOU_ADULT)

    override fun showProductsByContent(content: ContentToPurchase) =
        showPageInternal(Page.PRODUCT_BY_CONTENT, applyArgs = showProductsByContentArgs(content))

    override fun showPurchaseOptions(content: ContentToPurchase, options: PurchaseOptions) =
        showPageInternal(Page.CONTENT_PURCHASE_OPTIONS, applyArgs = showPurchaseOptionsArgs(content, options))

    override fun showStub() {
        showPageInternal(Page.NO_INTERNET_STUB)
    }

    override fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo) =
        showPageInternal(Page.COMPETITION_EVENTS, applyArgs = showCompetitionEventsCalendarArgs(info))

    override fun showCompetitionEventsCalendar(competitionId: String) =
        showPageInternal(Page.COMPETITION_EVENTS, applyArgs = showCompetitionEventsCalendarArgs(competitionId))

    override fun showCompetitionMatchesList(competitionId: String) =
        showPageWithContentId(Page.COMPETITION_MATCHES, competitionId)

    override fun showTournamentGroupTable(competitionId: String, stageId: String, tableId: String?) =
        showPageInternal(Page.COMPETITION_TABLES, applyArgs = showTournamentGroupTableArgs(competitionId, stageId, tableId))

    override fun showSingleTableStage(competitionId: String, stageId: String) =
        showPageInternal(Page.SINGLE_STAGE_TABLE, applyArgs = showSingleTableStageArgs(competitionId, stageId))

    override fun showMatch(id: String) =
        showPageWithContentId(Page.MATCH_DETAILS, id)

    /**
     * The prebuilt bundle becomes args. The default applyArgs still runs on it before the
     * transition entry is added.
     */
    override fun showHighlight(highlight: MatchHighlightItem) =
        showPageInternal(Page.HIGHLIGHT, bundleOf("item" to highlight))

    override fun showThing(id: String) =
        showPageInternal(Page.IOT_THING, bundleOf("id" to id))

    /**
     * A null or empty deeplink is dropped with no feedback. An http or https link opens as a web
     * page without an analytics event. Any other scheme, including a null scheme from a relative
     * URI, is logged as a banner deeplink and then launched.
     */
    override fun openBanner(item: ShortBannerItem) {
        val deeplink = item.deeplink.takeIf { !it.isNullOrEmpty() }?.let(Uri::parse)

        if (deeplink != null) {
            if (deeplink.scheme in webLinkSchemes) {
                launchWebLink(deeplink)
            } else {
                AnalyticsManager.sendEventWithAppUri(
                    "Deeplink",
                    "banner",
                    deeplink
                )

                launchDeeplink(deeplink)
            }
        }
    }

    override fun signIn(phone: String?, returnToMainWhenCompleted: Boolean) =
        showPageInternal(Page.SIGN_IN, applyArgs = signInArgs(phone, returnToMainWhenCompleted))

    override fun subscriptions() = showPageInternal(Page.SUBSCRIPTIONS)

    /**
     * Returns a new router that carries the transition bundle and the same stub flag. This
     * instance stays unchanged, so callers must route through the returned one. Each view is
     * paired with its transition key or name for the scene transition.
     */
    @RequiresApi(21)
    override fun withSharedElementTransitions(sharedViews: List<View>): Router = activity
        .let { activity ->
            val transition = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                *sharedViews.map { Pair(it, it.getTransitionKeyOrName()) }.toTypedArray()
            ).toBundle()

            RouterImpl(activity, useStubsForContent, transition)
        }

    /**
     * Passes this router along, so pages launched from the deeplink use the same activity, stub
     * flag and transition.
     */
    private fun launchDeeplink(uri: Uri) = Deeplink.launch(uri, this)

    /**
     * Goes through webPage, so web links from banners follow the same UrlContentHelper path as
     * other web pages.
     */
    private fun launchWebLink(uri: Uri) {
        webPage(uri.toString())
    }

    override fun showFaqSections(platform: String) =
        showPageInternal(Page.FAQ_SECTIONS, applyArgs = showFaqSectionsArgs(platform))

    override fun showFaqSectionQuestions(platform: String, section: String) =
        showPageInternal(Page.QUESTIONS, applyArgs = showFaqSectionQuestionsArgs(platform, section))

    override fun showFaqAnswer(item: QuestionItem) =
        showPageInternal(Page.ANSWER, applyArgs = showFaqAnswerArgs(item))

    /**
     * showPageManagerPage adds no transition entry, so these pages open without the
     * scene-transition bundle.
     */
    override fun showFeedback() = showPageManagerPage(Page.FEEDBACK)

    /**
     * Tries the store app's market scheme first, then falls back to the web store page. The market
     * intent starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set. The
     * fallback starts from the activity. An ActivityNotFoundException from the fallback is not
     * caught and reaches the caller.
     */
    override fun showRating() {
        val packageName = activity.applicationContext.packageName
        val marketPlaceIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$packageName")
        )
        marketPlaceIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        )

        try {
            activity.applicationContext.startActivity(marketPlaceIntent)
        } catch (e: ActivityNotFoundException) {
            activity
                .startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
        }
    }

    override fun showNews(news: NewsItem) = showPageInternal(Page.NEWS_DETAILS, applyArgs = showNewsArgs(news))

    override fun showSocialSignIn(type: SocialType) =
        showPageManagerPage(
            Page.SOCIAL_SIGN_IN, bundleOf("type" to type)
        )

    override fun resumeMain() = showPageManagerPage(Page.RESUME_MAIN)

    override fun showDisableAdsProducts() = showPageManagerPage(Page.DISABLE_ADS)

    override fun showProfileCreation(bindToSwitchCode: String?) = showPageInternal(Page.NEW_PROFILE, applyArgs = showProfileCreationArgs(bindToSwitchCode))

    override fun showProfileEditor(profile: ProfileItem) =
        showPageInternal(Page.EDIT_PROFILE, applyArgs = showProfileEditorArgs(profile))

    override fun showCurrentProfileEditor() = showPageInternal(Page.CURRENT_PROFILE)

    /**
     * Skips the launch while the activity is finishing. Otherwise it builds an explicit
     * ACTION_MAIN intent from the app's resolved package and activity name, and starts it in a new
     * task.
     */
    override fun openApplication(app: ApplicationItem) {
        if (activity.isFinishing) {
            return
        }

        val packageName = app.info.activityInfo.packageName
        val activityName = app.info.activityInfo.name

        Intent(Intent.ACTION_MAIN).apply {
            setClassName(packageName, activityName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.let {
            activity.startActivity(it)
        }
    }

    override fun showPromoCode(code: String?) {
        showPageInternal(Page.PROMO_CODE, applyArgs = showPromoCodeArgs(code))
    }

    override fun showPromoProducts(promo: PromoCodeItem) =
        showPageInternal(Page.PROMO_PRODUCTS, applyArgs = showPromoProductsArgs(promo))

    /**
     * Chooses between the browser and an in-app page. The browser is used when the payment asks
     * for an external browser or no page key is given. The overload without a page key therefore
     * always uses the browser. Otherwise the page opens with the payment in its arguments.
     */
    private fun showExternalPaymentInternal(payment: IndirectPaymentItem, pageKey: String? = null) {
        if (payment.externalBrowser || pageKey == null) {
            openBrowserOrShowMessage(payment.paymentUrl) {
                activity.getString(
                    R.string.payment_message_external_browser,
                    activity.getString(R.string.web_url)
                )
            }
        } else {
            showPageInternal(pageKey, applyArgs = showExternalPaymentInternalArgs(payment))
        }
    }

    /**
     * The message lambda runs only when the browser could not be launched, so the string lookups
     * cost nothing on success. The returned flag is ignored by showExternalPaymentInternal.
     */
    private fun openBrowserOrShowMessage(url: String, getMessage: () -> String): Boolean {
        val isOpened = UrlContentHelper.launchBrowser(activity, url)

        if (!isOpened) {
            Toast.makeText(
                activity,
                getMessage(),
                Toast.LENGTH_LONG
            ).show()
        }
        return isOpened
    }

    /**
     * No page key is passed, so this payment always goes to the browser or to the fallback toast.
     */
    override fun showMellatPaymentPage(payment: IndirectPaymentItem) = showExternalPaymentInternal(payment)

    override fun showCashPayment(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment, Page.PAYMENT_CASH)

    override fun showNewCardPayment(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment, Page.PAYMENT_NEW_CARD)

    override fun showExternalPayment(payment: IndirectPaymentItem) =
        showExternalPaymentInternal(payment, Page.PAYMENT_EXTERNAL)

    override fun showAbout() = showPageManagerPage(Page.ABOUT)

    override fun showArchive() = showPageManagerPage(Page.ARCHIVE)

    /**
     * Shared path for pages that need only an id and a task-stack flag.
     */
    private fun showPageWithContentId(page: String, id: String, withoutTaskStack: Boolean = false) =
        showPageInternal(page, applyArgs = showPageWithContentIdArgs(id, withoutTaskStack))

    /**
     * applyArgs runs before the transition is stored, so a "transition" key written by applyArgs
     * is always overwritten. The default args is a new Bundle on each call, so calls never share
     * argument state. The apply block only scopes the work, and showPage runs on the same
     * PageManager instance.
     */
    private fun showPageInternal(page: String, args: Bundle = Bundle(), applyArgs: (Bundle) -> Unit = emptyApplyArgs()) {
        PageManager.getInstance().apply {
            applyArgs(args)
            args.putBundle("transition", useTransition ?: ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle())
        }.showPage(page, args)
    }

    /**
     * No transition entry is added here. When args is null, the single-argument showPage is used,
     * so PageManager gets no bundle at all.
     */
    private fun showPageManagerPage(page: String, args: Bundle? = null) {
        val pageManager = PageManager.getInstance()
        if (args == null) pageManager.showPage(page) else pageManager.showPage(page, args)
    }

    /**
     * The main page loads through a local broadcast, so whatever listens for LOAD_AND_SHOW_MAIN
     * handles loading and display, not PageManager directly.
     */
    override fun showMainPage() {
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(Page.LOAD_AND_SHOW_MAIN))
    }

    override fun showPasswordResetPhoneConfirmByDialPage(phone: String) =
        showPageInternal(Page.RESET_PASSWORD_CONFIRM_DIAL, applyArgs = showPasswordResetPhoneConfirmByDialPageArgs(phone))

    override fun showPasswordResetPhoneConfirmBySmsPage(phone: String) =
        showPageInternal(Page.RESET_PASSWORD_CONFIRM_SMS, applyArgs = showPasswordResetPhoneConfirmBySmsPageArgs(phone))

    override fun showPasswordResetEnterNewPage(phone: String, code: String?) =
        showPageInternal(Page.RESET_PASSWORD_ENTER_NEW, applyArgs = showPasswordResetEnterNewPageArgs(phone, code))

    override fun signUp(phone: String?) =
        showPageInternal(Page.SIGN_UP, applyArgs = signUpArgs(phone))

    /**
     * Like showMainPage, this broadcasts the request, with the page id under the "id" extra.
     */
    override fun showPageById(id: String) {
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(Page.LOAD_AND_SHOW_PAGE).apply {
            putExtra("id", id)
        })
    }

    /**
     * Arguments come from createPinArgs only when parental control should be enabled. Otherwise
     * the page gets the empty filler.
     */
    override fun createPin(enableParentalControlWhenCreated: Boolean) =
        showPageInternal(Page.CREATE_PIN, applyArgs = if (enableParentalControlWhenCreated) createPinArgs() else emptyApplyArgs())

    override fun showRadioStation(id: String) {
        // Intentionally does nothing
    }

    /**
     * Starts the caller's intent as is, with no flags added and no ActivityNotFoundException
     * handling.
     */
    override fun externalPage(intent: Intent) = activity.startActivity(intent)

    /**
     * webPage and showWebPage both make the same UrlContentHelper call and differ only in their
     * parameter names.
     */
    override fun webPage(url: String, preferBrowser: Boolean) =
        UrlContentHelper.showContentByUrl(activity, url, preferBrowser)

    override fun playOffline(contentId: String) =
        showPageInternal(Page.OFFLINE_PLAYER, applyArgs = playOfflineArgs(contentId))

    override fun showSeriesDownloadMode(seriesId: String) =
        showPageInternal(Page.DOWNLOAD_SERIES, applyArgs = showSeriesDownloadModeArgs(seriesId))

    override fun showDownloadsSettings() = showPageInternal(Page.DOWNLOADS_SETTINGS)

    override fun showSeriesDownloads(seriesId: String) = showPageInternal(Page.DOWNLOADED_EPISODES, applyArgs = showSeriesDownloadsArgs(seriesId))

    override fun showDownloads() = showPageInternal(Page.DOWNLOADS)

    override fun showWebPage(url: String, useBrowserIfPossible: Boolean) =
        UrlContentHelper.showContentByUrl(activity, url, useBrowserIfPossible)

    /**
     * Calls PageManager directly with its own bundle, so the page gets "start_with_password" set
     * to true but no "transition" entry.
     */
    override fun changePin() {
        val args = Bundle().apply {
            putBoolean("start_with_password", true)
        }
        PageManager.getInstance().showPage(Page.CHANGE_PIN, args)
    }

    override fun showProductDescription(info: ProductInfo) =
        showPageInternal(Page.PRODUCT_DESCRIPTION, applyArgs = showProductDescriptionArgs(info))

    override fun showRentsByContent(content: ContentToPurchase, type: PaymentPlan.RentPlan.Type) =
        showPageInternal(Page.RENT_DETAILS, applyArgs = showRentsByContentArgs(content, type))

    override fun showRentsByContent(content: ContentToPurchase, plan: PaymentPlan.RentPlan) =
        showPageInternal(Page.RENT_DETAILS, applyArgs = showRentsByContentArgs(content, plan))

    override fun showPurchaseOptionsBySeasons(series: ContentToPurchase, seasons: List<ContentToPurchase.Season>) =
        showPageInternal(Page.SEASONS_PURCHASES, applyArgs = showPurchaseOptionsBySeasonsArgs(series, seasons))

    override fun showUserPurchases() = showPageInternal(Page.USER_PURCHASES)

    override fun showAudioshowDetails(id: String) =
        showPageInternal(Page.AUDIOSHOW_DETAILS, applyArgs = showAudioshowDetailsArgs(id))

    override fun showAudioShowsSearchResult(query: String, startDate: Long?, endDate: Long?) =
        showPageInternal(Page.SEARCH_AUDIOSHOWS_LIST, applyArgs = showAudioShowsSearchResultArgs(query, startDate, endDate))

    override fun showAudioshowDownloads(id: String) =
        showPageInternal(Page.DOWNLOADED_AUDIOSHOW, applyArgs = showAudioshowDownloadsArgs(id))

    /**
     * Fills the bundle inline under the keys "product", "plan" and "promo_description". A null
     * promo code is stored as a null value under its key.
     */
    override fun showPaymentMethods(product: ProductItem, plan: PlanItem, promoCode: PromoCodeItem?) =
        showPageInternal(Page.PAYMENT_METHODS, applyArgs = {
            it.putSerializable("product", product)
            it.putSerializable("plan", plan)
            it.putSerializable("promo_description", promoCode)
        })

    /**
     * Schemes that openBanner treats as web links. The match is an exact, case-sensitive list
     * lookup, so "HTTP" goes to the deeplink path.
     */
    companion object {
        private val webLinkSchemes = listOf("http", "https")
    }
}
