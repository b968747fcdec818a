/*
 * Sets up app-wide navigation and platform hooks whenever a broadcast reaches this receiver; the
 * intent's contents are not read. onReceive first fills the PageManager and
 * SupportFragmentPageRegistry singletons with page-key mappings to activity and fragment classes.
 * It then creates an auth wall for the subscriptions page, registers a PagesLauncher receiver,
 * attaches billing lifecycle callbacks and installs static hooks on AndroidTvActivity. Last, it
 * initializes RecommendationManager and, when home-screen channels are needed, clears Watch Next
 * on sign-out. initPages runs before initReceivers, so PageManager builds the receiver's intent
 * filter only after every page is registered.
 */
package com.talnemex.leanback

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

import com.talnemex.androidtv.activity.ChannelDetailsActivity
import com.talnemex.androidtv.activity.ChannelsByProductActivity
import com.talnemex.androidtv.activity.ChannelsSearchResultActivity
import com.talnemex.androidtv.activity.CollectionDetailsActivity
import com.talnemex.androidtv.activity.CompetitionMatchesCalendarActivity
import com.talnemex.androidtv.activity.ConfirmUserByPhoneCallScreenActivity
import com.talnemex.androidtv.activity.ContinueWatchingActivity
import com.talnemex.androidtv.activity.EventDetailsActivity
import com.talnemex.androidtv.activity.EventsSearchResultActivity
import com.talnemex.androidtv.activity.FavoriteChannelsActivity
import com.talnemex.androidtv.activity.FavoriteMoviesActivity
import com.talnemex.androidtv.activity.MainScreenActivity
import com.talnemex.androidtv.activity.MatchDetailsActivity
import com.talnemex.androidtv.activity.MovieDetailsActivity
import com.talnemex.androidtv.activity.MoviesByProductActivity
import com.talnemex.androidtv.activity.MoviesSearchResultActivity
import com.talnemex.androidtv.activity.PaymentFlowActivity
import com.talnemex.androidtv.activity.PlayerScreenActivity
import com.talnemex.androidtv.activity.ProductAvailableContentActivity
import com.talnemex.androidtv.activity.ResetPasswordConfirmByPhoneCallScreenActivity
import com.talnemex.androidtv.activity.SearchScreenActivity
import com.talnemex.androidtv.activity.SeriesByProductActivity
import com.talnemex.androidtv.activity.SeriesDetailsActivity
import com.talnemex.androidtv.activity.SeriesSearchResultActivity
import com.talnemex.androidtv.activity.SubscriptionsScreenActivity
import com.talnemex.androidtv.activity.WatchAvailabilityResolvingFlowActivity
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.androidtv.core.CanDispatchActivityKeyEvent
import com.talnemex.androidtv.fragment.BlocksPageFragment
import com.talnemex.androidtv.fragment.ChannelsPageFragment
import com.talnemex.androidtv.fragment.CollectionDetailsFragment
import com.talnemex.androidtv.fragment.MoviesPageFragment
import com.talnemex.androidtv.fragment.SeriesPageFragment
import com.talnemex.androidtv.fragment.SettingsScreenFragment
import com.talnemex.androidtv.fragment.UserSwitchKeysHandlerFragment
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.activity.AboutActivity
import com.talnemex.leanback.activity.AccountActivity
import com.talnemex.leanback.activity.AdultCheckActivity
import com.talnemex.leanback.activity.AnswerActivity
import com.talnemex.leanback.activity.ChangePasswordActivity
import com.talnemex.leanback.activity.ChangePinCodeActivity
import com.talnemex.leanback.activity.ConfirmUserBySmsScreenActivity
import com.talnemex.leanback.activity.CreatePinCodeActivity
import com.talnemex.leanback.activity.CurrentProfileEditorActivity
import com.talnemex.leanback.activity.DropPinCodeActivity
import com.talnemex.leanback.activity.FaqPlatformsActivity
import com.talnemex.leanback.activity.FaqQuestionsBySectionActivity
import com.talnemex.leanback.activity.FaqSectionsByPlatformActivity
import com.talnemex.leanback.activity.FeedbackActivity
import com.talnemex.leanback.activity.GeoRestrictionActivity
import com.talnemex.leanback.activity.ManageAccountActivity
import com.talnemex.leanback.activity.MyCardsActivity
import com.talnemex.leanback.activity.ProfileEditorActivity
import com.talnemex.leanback.activity.ResetPasswordConfirmBySmsScreenActivity
import com.talnemex.leanback.activity.ResetPasswordEnterNewScreenActivity
import com.talnemex.leanback.activity.ResetPasswordLoginScreenActivity
import com.talnemex.leanback.activity.SecurityActivity
import com.talnemex.leanback.activity.SignInDefaultActivity
import com.talnemex.leanback.activity.SignInSimpleActivity
import com.talnemex.leanback.activity.SignUpActivity
import com.talnemex.leanback.activity.StubActivity
import com.talnemex.leanback.fragment.TvGuideFragment
import com.talnemex.leanback.recommendations.RecommendationApi
import com.talnemex.leanback.recommendations.RecommendationCallback
import com.talnemex.leanback.utils.GmsUtils
import com.talnemex.pagemanager.PageManager
import com.talnemex.pagemanager.PagesLauncher
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.recommendations.RecommendationConfig
import com.talnemex.recommendations.RecommendationManager
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.utils.PageAuthRequirementWall
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.entities.utils.SignedOutEvent
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.utils.InAppBillingLifecycleCallback

import kotlin.reflect.KClass

class LibraryInit : BroadcastReceiver() {
    /**
     * Every step here writes to process-wide singletons or static fields rather than to this
     * receiver, so the setup outlives onReceive.
     */
    override fun onReceive(context: Context, intent: Intent) {
        initPages(context)
        initDeeplink()
        initReceivers()
        initBilling()
        initAndroidTvActivityCustomization()
        RecommendationManager.init(
                RecommendationApi(),
                RecommendationCallback(),
                createRecommendationConfig(),
                context
        )
        // The sign-out subscription exists only when home-screen channels are needed. On each
        // SignedOutEvent, Watch Next is cleared through the last started activity; if none is
        // linked, the null check skips the removal.
        if (RecommendationManager.homeScreenChannelsNeeded()) {
            SignedOutEvent.observe().subscribeBy {
                LastStartedActivityLink.getActivity()?.let { activity -> RecommendationManager.removeAllFromWatchNext(activity) }
            }
        }
    }

    /**
     * Installs three static lambdas on AndroidTvActivity. They are stored on the class itself, so
     * each AndroidTvActivity created afterwards uses them.
     */
    private fun initAndroidTvActivityCustomization() {
        // Each activity's base context is passed through the locale helper before use.
        AndroidTvActivity.wrapBaseContext = {
            LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(it)
        }

        // Routes the system search request to the app's own search screen through a router built
        // on the current activity, and returns true to report the request as handled.
        AndroidTvActivity.onSearchRequested = {
            RouterImpl(it).showSearch()
            true
        }

        // Reuses the headless key handler fragment stored under the "userSwitchKeysHandler" tag,
        // so a recreated activity keeps one instance. If the tag holds a fragment that is not
        // CanDispatchActivityKeyEvent, the safe cast gives null and a second fragment is added
        // under the same tag. commitAllowingStateLoss lets the add go through even after the
        // activity has saved its state.
        AndroidTvActivity.createKeyEventsDispatcher = {
            it.supportFragmentManager.findFragmentByTag("userSwitchKeysHandler") as? CanDispatchActivityKeyEvent
                    ?: UserSwitchKeysHandlerFragment().also { fragment ->
                        it.supportFragmentManager.beginTransaction()
                                .add(fragment, "userSwitchKeysHandler")
                                .commitAllowingStateLoss()
                    }
        }
    }

    /**
     * Builds the recommendation settings from app resources and device checks. Example: Play
     * Services present but DVB manager also present gives recommendationsNeeded = false; both
     * conditions must hold for true.
     */
    private fun createRecommendationConfig() = RecommendationConfig(
        deeplinkScheme = TvApplication.getInstance().getString(R.string.deeplink_scheme),
        channelLogoId = R.drawable.icon,
        recommendationsNeeded = GmsUtils.isGooglePlayServicesAvailable() && !GmsUtils.isDvbManagerAvailable(),
        isLauncher = TvApplication.getInstance().resources.getBoolean(R.bool.is_launcher)
    )

    /**
     * Registers the billing lifecycle callback on the application, which passes it
     * SubscriptionsScreenActivity as the only activity class in its set.
     */
    private fun initBilling() {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(TvApplication.getInstance(), InAppBillingLifecycleCallback(
                setOf(SubscriptionsScreenActivity::class)))
    }

    /**
     * Maps each Page key to the activity, and for some keys the fragment, that PageManager uses
     * for it. Several keys share one activity class. The resource flag at the end picks which
     * sign-in screen both sign-in keys open.
     */
    private fun initPages(context: Context) {
        val pageManager = PageManager.getInstance()
        pageManager.registerMainActivity(MainScreenActivity::class.java)
        // The fragment registry given to PageManager is the same singleton that registerMainPage
        // and registerFragment fill below.
        pageManager.setFragmentPageRegistry(SupportFragmentPageRegistry.getInstance())

        // Each main page key gets both a fragment class and MainScreenActivity.
        registerMainPage(Page.TV, ChannelsPageFragment::class)
        registerMainPage(Page.MOVIES, MoviesPageFragment::class)
        registerMainPage(Page.SERIALS, SeriesPageFragment::class)
        registerMainPage(Page.BLOCKS_PAGE, BlocksPageFragment::class)
        registerMainPage(Page.USER_PROFILES, SettingsScreenFragment::class)
        registerMainPage(Page.EPG, TvGuideFragment::class)

        // COLLECTION gets a fragment class directly, with no MainScreenActivity mapping. Its
        // activity mapping below is CollectionDetailsActivity.
        SupportFragmentPageRegistry.getInstance().registerFragment(Page.COLLECTION, CollectionDetailsFragment::class.java)

        // These three load-and-show keys and RESUME_MAIN all open the main screen activity.
        registerActivity(Page.LOAD_AND_SHOW_PAGE, MainScreenActivity::class)
        registerActivity(Page.LOAD_AND_SHOW_BLOCK, MainScreenActivity::class)
        registerActivity(Page.LOAD_AND_SHOW_MAIN, MainScreenActivity::class)

        registerActivity(Page.COLLECTION, CollectionDetailsActivity::class)
        registerActivity(Page.CHANNEL_DETAILS, ChannelDetailsActivity::class)
        registerActivity(Page.MOVIE_DETAILS, MovieDetailsActivity::class)
        registerActivity(Page.SERIAL_DETAILS, SeriesDetailsActivity::class)
        registerActivity(Page.EVENT_DETAILS, EventDetailsActivity::class)
        registerActivity(Page.SEARCH_MOVIES_LIST, MoviesSearchResultActivity::class)
        registerActivity(Page.SEARCH_CHANNELS_LIST, ChannelsSearchResultActivity::class)
        registerActivity(Page.SEARCH_SERIALS_LIST, SeriesSearchResultActivity::class)
        registerActivity(Page.SEARCH_ONLINE_EVENTS_LIST, EventsSearchResultActivity::class)
        registerActivity(Page.MOVIES_BY_PRODUCT, MoviesByProductActivity::class)
        registerActivity(Page.CHANNELS_BY_PRODUCT, ChannelsByProductActivity::class)
        registerActivity(Page.SERIALS_BY_PRODUCT, SeriesByProductActivity::class)
        registerActivity(Page.CONTINUE_WATCHING, ContinueWatchingActivity::class)
        registerActivity(Page.FAVORITE_MOVIES, FavoriteMoviesActivity::class)
        registerActivity(Page.FAVORITE_CHANNELS, FavoriteChannelsActivity::class)

        // Trailer, highlight and main playback keys all map to the single PlayerScreenActivity.
        registerActivity(Page.TRAILER, PlayerScreenActivity::class)
        registerActivity(Page.HIGHLIGHT, PlayerScreenActivity::class)
        registerActivity(Page.MAIN_PLAYER, PlayerScreenActivity::class)
        registerActivity(Page.SEARCH, SearchScreenActivity::class)

        // RESUME_MAIN is registered again further down with the same class, so its mapping is
        // MainScreenActivity either way.
        registerActivity(Page.RESUME_MAIN, MainScreenActivity::class)

        registerActivity(Page.FEEDBACK, FeedbackActivity::class)
        registerActivity(Page.STUB_PAGE, StubActivity::class)
        registerActivity(Page.CHANGE_PIN, ChangePinCodeActivity::class)
        registerActivity(Page.CREATE_PIN, CreatePinCodeActivity::class)
        registerActivity(Page.DROP_PIN, DropPinCodeActivity::class)

        registerActivity(Page.PRODUCT_CONTENT, ProductAvailableContentActivity::class)

        // The stub detail keys reuse the regular detail activities.
        registerActivity(Page.CHANNEL_DETAILS_STUB, ChannelDetailsActivity::class)
        registerActivity(Page.MOVIE_DETAILS_STUB, MovieDetailsActivity::class)
        registerActivity(Page.SERIAL_DETAILS_STUB, SeriesDetailsActivity::class)
        registerActivity(Page.COMPETITION_MATCHES, CompetitionMatchesCalendarActivity::class)
        registerActivity(Page.MATCH_DETAILS, MatchDetailsActivity::class)
        registerActivity(Page.SUBSCRIPTIONS, SubscriptionsScreenActivity::class)

        // Each listed payment-related key opens PaymentFlowActivity; registerFlow expands this
        // into one registerActivity call per key.
        registerFlow<PaymentFlowActivity>(
                Page.PRODUCT_BY_CONTENT,
                Page.PRODUCT_DETAILS,
                Page.DISABLE_ADS,
                Page.PROMO_CODE,
                Page.PROMO_PRODUCTS,
                Page.PAYMENT_METHODS,
                Page.PAYMENT_CASH,
                Page.PAYMENT_NEW_CARD,
                Page.PAYMENT_EXTERNAL
        )

        // Only EULA acceptance maps to the watch-availability flow activity.
        registerFlow<WatchAvailabilityResolvingFlowActivity>(
                Page.EULA_ACCEPTANCE
        )

        // WEB_VIEW gets no activity class here. It is registered through registerIntentAction
        // instead.
        pageManager.registerIntentAction(Page.WEB_VIEW)
        registerActivity(Page.RESUME_MAIN, MainScreenActivity::class)
        registerActivity(Page.GEO_RESTRICT, GeoRestrictionActivity::class)
        registerActivity(Page.SIGN_UP, SignUpActivity::class)
        registerActivity(Page.CONFIRM_USER, ConfirmUserBySmsScreenActivity::class)
        registerActivity(Page.CONFIRM_USER_CALL, ConfirmUserByPhoneCallScreenActivity::class)
        registerActivity(Page.CHANGE_PASSWORD, ChangePasswordActivity::class)
        registerActivity(Page.RESET_PASSWORD, ResetPasswordLoginScreenActivity::class)
        registerActivity(Page.RESET_PASSWORD_CONFIRM_DIAL, ResetPasswordConfirmByPhoneCallScreenActivity::class)
        registerActivity(Page.RESET_PASSWORD_CONFIRM_SMS, ResetPasswordConfirmBySmsScreenActivity::class)
        registerActivity(Page.RESET_PASSWORD_ENTER_NEW, ResetPasswordEnterNewScreenActivity::class)
        registerActivity(Page.ABOUT, AboutActivity::class)
        registerActivity(Page.FAQ, FaqPlatformsActivity::class)
        registerActivity(Page.ANSWER, AnswerActivity::class)
        registerActivity(Page.FAQ_SECTIONS, FaqSectionsByPlatformActivity::class)
        registerActivity(Page.QUESTIONS, FaqQuestionsBySectionActivity::class)
        registerActivity(Page.EDIT_PROFILE, ProfileEditorActivity::class)
        registerActivity(Page.NEW_PROFILE, ProfileEditorActivity::class)
        registerActivity(Page.CURRENT_PROFILE, CurrentProfileEditorActivity::class)
        registerActivity(Page.ARE_YOU_ADULT, AdultCheckActivity::class)
        registerActivity(Page.ACCOUNT, AccountActivity::class)
        registerActivity(Page.MANAGE_ACCOUNT, ManageAccountActivity::class)
        registerActivity(Page.CARDS, MyCardsActivity::class)
        registerActivity(Page.SECURITY, SecurityActivity::class)

        // use_password_by_sms_flow selects SignInSimpleActivity when true and
        // SignInDefaultActivity when false. SIGN_IN and PHONE_SIGN_IN always get the same class.
        if (context.resources.getBoolean(R.bool.use_password_by_sms_flow)) {
            registerActivity(Page.SIGN_IN, SignInSimpleActivity::class)
            registerActivity(Page.PHONE_SIGN_IN, SignInSimpleActivity::class)
        } else {
            registerActivity(Page.SIGN_IN, SignInDefaultActivity::class)
            registerActivity(Page.PHONE_SIGN_IN, SignInDefaultActivity::class)
        }
    }

    /**
     * The function is inline with a reified type parameter, so TActivity::class is available at
     * run time and one type argument can cover any number of page keys.
     */
    private inline fun <reified TActivity : Activity> registerFlow(vararg pages: String) =
            pages.forEach { registerActivity(it, TActivity::class) }

    /**
     * Converts the Kotlin class to the Java Class that PageManager takes.
     */
    private fun registerActivity(page: String, activityClass: KClass<out Activity>) {
        PageManager.getInstance().registerActivity(page, activityClass.java)
    }

    /**
     * Constructs a PageAuthRequirementWall for SUBSCRIPTIONS and keeps no reference to it, so any
     * effect must come from its constructor.
     */
    private fun initDeeplink() {
        PageAuthRequirementWall(setOf(Page.SUBSCRIPTIONS))
    }

    /**
     * Registers PagesLauncher on the app's local broadcast manager, using the filter PageManager
     * builds from its registrations, which is why this runs after initPages.
     */
    private fun initReceivers() {
        TvLocalBroadcastManager.getInstance()
                .registerReceiver(PagesLauncher(), PageManager.getInstance().createIntentFilter())
    }

    /**
     * registerFragment already maps the page to MainScreenActivity, so the next call repeats that
     * same mapping.
     */
    private fun registerMainPage(page: String, fragmentClass: KClass<out Fragment>) {
        registerFragment(page, MainScreenActivity::class, fragmentClass)
        registerActivity(page, MainScreenActivity::class)
    }

    /**
     * Registers the fragment class in the fragment registry and the activity class in PageManager
     * under the same page key.
     */
    private fun registerFragment(page: String, activityClass: KClass<out Activity>, fragmentClass: KClass<out Fragment>) {
        SupportFragmentPageRegistry.getInstance().registerFragment(page, fragmentClass.java)
        registerActivity(page, activityClass)
    }
}
