/*
 * Declares the app's navigation as one interface: each destination or action is a method taking
 * the ids, items or flags it needs, and callers hold a Router and call the method for where they
 * want to go. Most parameters beyond the identifying one are optional, with defaults of null or
 * false. Several names are overloaded by argument type, so the compiler chooses the variant from
 * the static type at each call site. withSharedElementTransitions returns a Router, so it can be
 * chained in front of any other call.
 */
package com.talnemex.v3.navigation

import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import android.content.Intent
import android.view.View
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.ProductInfo
import com.talnemex.v3.items.ApplicationItem
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.ContentToPurchase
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

/**
 * Defaults declared here bind every implementation, because Kotlin forbids an override from
 * restating default values; changing a default changes it for all callers at once.
 */
interface Router {
    fun subscriptions()
    fun showUserPurchases()
    /**
     * All three filters default to null, so a bare showSearch() is valid; the dates here are Date,
     * unlike the Long? bounds on the per-type search-result methods.
     */
    fun showSearch(query: String? = null, startDate: Date? = null, endDate: Date? = null)
    fun playOffline(contentId: String)
    /**
     * Both parameters are optional, so signIn() with no arguments compiles;
     * returnToMainWhenCompleted stays false unless a caller passes true.
     */
    fun signIn(phone: String? = null, returnToMainWhenCompleted: Boolean = false)
    fun signUp(phone: String? = null)
    fun showSingleTableStage(competitionId: String, stageId: String)
    fun showTournamentGroupTable(competitionId: String, stageId: String, tableId: String? = null)
    fun showStub()
    fun showSocialSignIn(type: SocialType)
    fun createPin(enableParentalControlWhenCreated: Boolean = false)
    fun adultCheck()
    /**
     * withoutTaskStack is opt-in per call, false by default here and on the details and stub
     * methods that take it.
     */
    fun showPlayer(content: ContentIdentity, withoutTaskStack: Boolean = false)
    fun showTrailerPlayer(trailer: TrailerItem)
    fun showProfileEditor(profile: ProfileItem)
    fun showProfileCreation(bindToSwitchCode: String? = null)
    fun showProductsByContent(content: ContentToPurchase)
    fun showProductContent(product: NamedItem)
    /**
     * Overload of showProductContent; a NamedItem argument selects the method above and a
     * ContentByProductSegment selects this one.
     */
    fun showProductContent(item: ContentByProductSegment)
    fun showProductDetailsInfo(id: String)
    fun showProductPurchaseFlow(id: String, promoCode: PromoCodeItem? = null)
    fun showProductDescription(info: ProductInfo)
    fun showDisableAdsProducts()
    fun showDownloads()
    fun showDownloadsSettings()
    fun openBanner(item: ShortBannerItem)
    fun showPromoCode(code: String? = null)
    fun showPromoProducts(promo: PromoCodeItem)
    fun showCollectionDetails(item: ShortCollectionItem)
    /**
     * Overload taking a bare id instead of a ShortCollectionItem.
     */
    fun showCollectionDetails(id: String)
    fun showSeriesDetails(id: String, withoutTaskStack: Boolean = false)
    fun showMovieDetails(id: String, withoutTaskStack: Boolean = false)
    fun showEventDetails(id: String)
    fun showChannelDetails(id: String, withoutTaskStack: Boolean = false)
    fun showChannelDetailsStub(id: String, withoutTaskStack: Boolean = false)
    fun showAudioshowDetails(id: String)
    fun showSeriesDetailsStub(id: String, withoutTaskStack: Boolean = false)
    fun showMovieDetailsStub(id: String, withoutTaskStack: Boolean = false)
    /**
     * Query is required and both bounds default to null; showChannelsSearchResult takes only a
     * query, with no date range.
     */
    fun showAudioShowsSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showChannelsSearchResult(query: String)
    fun showMoviesSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showSeriesSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showEventsSearchResult(query: String, startDate: Long? = null, endDate: Long? = null)
    fun showSeriesDownloads(seriesId: String)
    fun showSeriesDownloadMode(seriesId: String)
    fun showAudioshowDownloads(id: String)
    fun showCurrentProfileEditor()
    /**
     * Same shape as showWebPage, but the flag is named preferBrowser there useBrowserIfPossible,
     * so named-argument calls must use the name that belongs to the method.
     */
    fun webPage(url: String, preferBrowser: Boolean = false)
    fun share(message: String)
    fun changePin()
    fun eulaAcceptance()
    fun showWebPage(url: String, useBrowserIfPossible: Boolean = false)
    fun showCompetitionMatchesList(competitionId: String)
    fun showArchive()
    fun showArchiveChannelPage(item: OnAirChannelItem)
    fun externalPage(intent: Intent)
    fun showWatchHistory()
    fun showPurchaseOptions(content: ContentToPurchase, options: PurchaseOptions)
    fun showPurchaseOptionsBySeasons(series: ContentToPurchase, seasons: List<ContentToPurchase.Season>)
    fun showRentsByContent(content: ContentToPurchase, type: PaymentPlan.RentPlan.Type)
    /**
     * Overload of showRentsByContent taking a whole RentPlan rather than only its Type.
     */
    fun showRentsByContent(content: ContentToPurchase, plan: PaymentPlan.RentPlan)
    /**
     * These four methods share one IndirectPaymentItem argument, so the payment route is chosen by
     * which method the caller invokes, not by the argument.
     */
    fun showMellatPaymentPage(payment: IndirectPaymentItem)
    fun showCashPayment(payment: IndirectPaymentItem)
    fun showExternalPayment(payment: IndirectPaymentItem)
    fun showNewCardPayment(payment: IndirectPaymentItem)
    fun showEventPlayerOrDetails(item: ProgramEventInfoItem, backToParent: Boolean = false)
    fun showCompetitionEventsCalendar(competitionId: String)
    fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo)
    fun showFeedback()
    fun showAbout()
    /**
     * Returns a Router, so a call such as withSharedElementTransitions(views).showMovieDetails(id)
     * chains in one expression.
     */
    fun withSharedElementTransitions(sharedViews: List<View>): Router
    fun showRadioStation(id: String)
    fun showFaqSections(platform: String)
    fun showFaqSectionQuestions(platform: String, section: String)
    fun showFaqAnswer(item: QuestionItem)
    fun showFavoriteMovies()
    fun showFavoriteChannels()
    fun showPageById(id: String)
    /**
     * showWelcomeFor defaults to null and clean to false, so showPage(page) is enough for a plain
     * call.
     */
    fun showPage(page: PageItem, showWelcomeFor: String? = null, clean: Boolean = false)
    fun showMainPage()
    fun showFeaturedProductDetailsInfo(item: FeaturedProductItem)
    fun showNews(news: NewsItem)
    /**
     * The annotation uses the default WARNING level, so existing calls still compile but are
     * flagged.
     */
    @Deprecated("Put screens that needed to be closed in one activity (FlowActivity may help) and close it instead of using launching main activity with cleaning stack")
    fun resumeMain()
    fun openApplication(app: ApplicationItem)
    fun showMatch(id: String)
    fun showThing(id: String)
    fun showHighlight(highlight: MatchHighlightItem)

    fun showRating()

    fun showPasswordResetPhoneConfirmBySmsPage(phone: String)
    fun showPasswordResetPhoneConfirmByDialPage(phone: String)
    /**
     * code is optional, unlike the two confirm pages above, which take only the phone.
     */
    fun showPasswordResetEnterNewPage(phone: String, code: String? = null)

    /** The ways to pay one plan of a product (PAYMENT_METHODS). */
    fun showPaymentMethods(product: ProductItem, plan: PlanItem, promoCode: PromoCodeItem? = null)
}
