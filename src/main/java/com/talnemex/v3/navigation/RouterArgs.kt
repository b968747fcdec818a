/*
 * Defines module-internal builders that each pack one navigation call's arguments into an
 * ApplyArgs, a function over a Bundle. Each builder only wraps its parameters in a holder object.
 * The bundle is written when the returned function is invoked later, so a builder can run before
 * any bundle exists. Overloads share a name and differ by parameter type, and the compiler picks
 * one from the argument's static type.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.ProductInfo
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.ContentToPurchase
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
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.payments.IndirectPaymentItem
import java.util.Date

/*
 * The extras builders RouterImpl applies to a page's bundle, one per navigation call.
 */
internal typealias ApplyArgs = (Bundle) -> Unit

/**
 * Takes no input and hands back PageInternalArgs itself instead of constructing a holder;
 * createPinArgs does the same with CreatePinArgs.
 */
internal fun emptyApplyArgs(): ApplyArgs = PageInternalArgs
/**
 * clean and showWelcomeFor are captured with the page as given, and a null showWelcomeFor is
 * passed on as null.
 */
internal fun showPageArgs(page: PageItem, clean: Boolean, showWelcomeFor: String?): ApplyArgs = PageArgs(page, clean, showWelcomeFor)
internal fun showPageWithContentIdArgs(id: String, withoutTaskStack: Boolean): ApplyArgs = PageWithContentIdArgs(id, withoutTaskStack)
/**
 * The event's type was computed against some now when the item was made, and it is captured as is;
 * nothing here recomputes it.
 */
internal fun showEventPlayerOrDetailsArgs(item: ProgramEventInfoItem, backToParent: Boolean): ApplyArgs = EventPlayerOrDetailsArgs(item, backToParent)
internal fun showCollectionDetailsArgs(item: ShortCollectionItem): ApplyArgs = CollectionDetailsArgs(item)
internal fun showArchiveChannelPageArgs(item: OnAirChannelItem): ApplyArgs = ArchiveChannelPageArgs(item)
/**
 * Search takes its bounds as Date?, while the per-kind result builders below take Long?, so a
 * caller going from one to the other converts the values itself; null bounds pass through.
 */
internal fun showSearchArgs(query: String?, startDate: Date?, endDate: Date?): ApplyArgs = RouterImplShowSearch1(query, startDate, endDate)
internal fun showChannelsSearchResultArgs(query: String): ApplyArgs = ChannelsSearchResultArgs(query)
internal fun showMoviesSearchResultArgs(query: String, startDate: Long?, endDate: Long?): ApplyArgs = MoviesSearchResultArgs(query, startDate, endDate)
internal fun showSeriesSearchResultArgs(query: String, startDate: Long?, endDate: Long?): ApplyArgs = RouterImplShowSeriesSearchResult1(query, startDate, endDate)
internal fun showEventsSearchResultArgs(query: String, startDate: Long?, endDate: Long?): ApplyArgs = EventsSearchResultArgs(query, startDate, endDate)
internal fun showAudioShowsSearchResultArgs(query: String, startDate: Long?, endDate: Long?): ApplyArgs = AudioShowsSearchResultArgs(query, startDate, endDate)
internal fun showFeaturedProductDetailsInfoArgs(item: FeaturedProductItem): ApplyArgs = FeaturedProductDetailsArgs(item)
internal fun showProductPurchaseFlowArgs(id: String, promoCode: PromoCodeItem?): ApplyArgs = RouterImplShowProductPurchaseFlow1(id, promoCode)
internal fun showProductDetailsInfoArgs(id: String): ApplyArgs = RouterImplShowProductDetailsInfo1(id)
/**
 * Two overloads, one taking a ContentByProductSegment and the other a NamedItem product, each
 * building a different holder type.
 */
internal fun showProductContentArgs(item: ContentByProductSegment): ApplyArgs = RouterImplShowProductContent1(item)
internal fun showProductContentArgs(product: NamedItem): ApplyArgs = RouterImplShowProductContent2(product)
internal fun showProductDescriptionArgs(info: ProductInfo): ApplyArgs = RouterImplShowProductDescription1(info)
internal fun showTrailerPlayerArgs(trailer: TrailerItem): ApplyArgs = TrailerPlayerArgs(trailer)
/**
 * The content is identified by its ContentIdentity, and withoutTaskStack is captured with it as
 * given.
 */
internal fun showPlayerArgs(content: ContentIdentity, withoutTaskStack: Boolean): ApplyArgs = RouterImplShowPlayer1(content, withoutTaskStack)
internal fun playOfflineArgs(contentId: String): ApplyArgs = PlayOfflineArgs(contentId)
internal fun showProductsByContentArgs(content: ContentToPurchase): ApplyArgs = RouterImplShowProductsByContent1(content)
internal fun showPurchaseOptionsArgs(content: ContentToPurchase, options: PurchaseOptions): ApplyArgs = RouterImplShowPurchaseOptions1(content, options)
internal fun showPurchaseOptionsBySeasonsArgs(series: ContentToPurchase, seasons: List<ContentToPurchase.Season>): ApplyArgs =
    RouterImplShowPurchaseOptionsBySeasons1(series, seasons)
/**
 * Two overloads: one takes a plan type, the other one specific rent plan, and which runs depends
 * on the static type of the second argument.
 */
internal fun showRentsByContentArgs(content: ContentToPurchase, type: PaymentPlan.RentPlan.Type): ApplyArgs = RouterImplShowRentsByContent1(content, type)
internal fun showRentsByContentArgs(content: ContentToPurchase, plan: PaymentPlan.RentPlan): ApplyArgs = RouterImplShowRentsByContent2(content, plan)
/**
 * Two overloads: one takes a full CompetitionCalendarInfo, the other only the competition id, each
 * through its own holder type.
 */
internal fun showCompetitionEventsCalendarArgs(info: CompetitionCalendarInfo): ApplyArgs = CompetitionEventsCalendarArgs(info)
internal fun showCompetitionEventsCalendarArgs(competitionId: String): ApplyArgs = CompetitionEventsCalendarIdArgs(competitionId)
/**
 * tableId may be null, while the competition and stage ids are required.
 */
internal fun showTournamentGroupTableArgs(competitionId: String, stageId: String, tableId: String?): ApplyArgs =
    TournamentGroupTableArgs(competitionId, stageId, tableId)
internal fun showSingleTableStageArgs(competitionId: String, stageId: String): ApplyArgs = RouterImplShowSingleTableStage1(competitionId, stageId)
internal fun signInArgs(phone: String?, returnToMainWhenCompleted: Boolean): ApplyArgs = SignInArgs(phone, returnToMainWhenCompleted)
internal fun signUpArgs(phone: String?): ApplyArgs = SignUpArgs(phone)
internal fun createPinArgs(): ApplyArgs = CreatePinArgs
internal fun showFaqSectionsArgs(platform: String): ApplyArgs = FaqSectionsArgs(platform)
/**
 * The FAQ pages take the platform and section as plain strings, while the answer builder below
 * takes a whole QuestionItem.
 */
internal fun showFaqSectionQuestionsArgs(platform: String, section: String): ApplyArgs = FaqSectionQuestionsArgs(platform, section)
internal fun showFaqAnswerArgs(item: QuestionItem): ApplyArgs = FaqAnswerArgs(item)
internal fun showNewsArgs(news: NewsItem): ApplyArgs = NewsArgs(news)
internal fun showProfileCreationArgs(bindToSwitchCode: String?): ApplyArgs = RouterImplShowProfileCreation1(bindToSwitchCode)
internal fun showProfileEditorArgs(profile: ProfileItem): ApplyArgs = RouterImplShowProfileEditor1(profile)
/**
 * showPromoCodeArgs takes the raw, possibly null code string, while showPromoProductsArgs needs an
 * accepted PromoCodeItem.
 */
internal fun showPromoCodeArgs(code: String?): ApplyArgs = RouterImplShowPromoCode1(code)
internal fun showPromoProductsArgs(promo: PromoCodeItem): ApplyArgs = RouterImplShowPromoProducts1(promo)
internal fun showExternalPaymentInternalArgs(payment: IndirectPaymentItem): ApplyArgs = ExternalPaymentArgs(payment)
internal fun showPasswordResetPhoneConfirmByDialPageArgs(phone: String): ApplyArgs = RouterImplShowPasswordResetPhoneConfirmByDialPage1(phone)
internal fun showPasswordResetPhoneConfirmBySmsPageArgs(phone: String): ApplyArgs = RouterImplShowPasswordResetPhoneConfirmBySmsPage1(phone)
/**
 * Unlike the two confirm pages above, which take only the phone, this one takes the phone and an
 * optional code.
 */
internal fun showPasswordResetEnterNewPageArgs(phone: String, code: String?): ApplyArgs = PasswordResetEnterNewPageArgs(phone, code)
/**
 * The series and audio show download pages are keyed by id only, not by a whole item.
 */
internal fun showSeriesDownloadModeArgs(seriesId: String): ApplyArgs = RouterImplShowSeriesDownloadMode1(seriesId)
internal fun showSeriesDownloadsArgs(seriesId: String): ApplyArgs = RouterImplShowSeriesDownloads1(seriesId)
internal fun showAudioshowDetailsArgs(id: String): ApplyArgs = AudioshowDetailsArgs(id)
internal fun showAudioshowDownloadsArgs(id: String): ApplyArgs = AudioshowDownloadsArgs(id)
