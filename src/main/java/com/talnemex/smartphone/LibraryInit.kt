/*
 * Configures the app's navigation, background services and feature switches in one place,
 * triggered when this receiver gets a broadcast. onReceive runs a fixed series of setup steps that
 * register page ids with PageManager and SupportFragmentPageRegistry, attach local broadcast
 * receivers, and hand activity sets to the media controller and billing lifecycle callbacks. It
 * also wires the push singletons, starts a config load once the device is online, and turns STB
 * casting on or off from a resource flag. All state lives in the singletons it calls; this class
 * holds none and only relies on page registration happening before the page receiver is attached.
 */
package com.talnemex.smartphone

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.activity.ExtraVideoActivity
import com.talnemex.activity.FeedbackActivity
import com.talnemex.activity.NewFeaturesActivity
import com.talnemex.activity.SendToSTBActivity
import com.talnemex.activity.SettingsActivity
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.fragment.TvGuidePageFragment
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.pagemanager.FragmentPageRegistryBase
import com.talnemex.pagemanager.PageManager
import com.talnemex.pagemanager.PagesLauncher
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.features.mediaroute.StbMediaRouteProvider
import com.talnemex.smartphone.features.radio.page.RadioStationsPage
import com.talnemex.smartphone.screens.about.AboutScreenActivity
import com.talnemex.smartphone.screens.audioshowDetails.AudioContentDetailsActivity
import com.talnemex.smartphone.screens.channelDetailsStub.ChannelDetailsStubActivity
import com.talnemex.smartphone.screens.continuewatching.ContinueWatchingPageFragment
import com.talnemex.smartphone.screens.downloads.audioshow.DownloadedAudioshowPartsActivity
import com.talnemex.smartphone.screens.downloads.episodes.DownloadedEpisodesScreenActivity
import com.talnemex.smartphone.screens.downloads.main.DownloadsScreenActivity
import com.talnemex.smartphone.screens.downloads.series.DownloadSeriesActivity
import com.talnemex.smartphone.screens.downloads.settings.DownloadsSettingsActivity
import com.talnemex.smartphone.screens.featuredProducts.FeaturedProductsPageFragment
import com.talnemex.smartphone.screens.geoRestriction.GeoRestrictionActivity
import com.talnemex.smartphone.screens.movieDetailsStub.MovieDetailsStubActivity
import com.talnemex.smartphone.screens.noInternet.NoInternetFragment
import com.talnemex.smartphone.screens.offlineplayer.OfflinePlayerScreenActivity
import com.talnemex.smartphone.screens.offlineplayer.helpers.PlayerBrightnessHelper
import com.talnemex.smartphone.screens.paymentFlow.PaymentFlowActivity
import com.talnemex.smartphone.screens.productDetails.ProductDetailsActivity
import com.talnemex.smartphone.screens.productDetails.description.ProductDescriptionActivity
import com.talnemex.smartphone.screens.purchases.PurchasesActivity
import com.talnemex.smartphone.screens.searchByDate.SearchByDateReceiver
import com.talnemex.smartphone.screens.seasonsPurchases.SeasonsPurchasesActivity
import com.talnemex.smartphone.screens.seriesDetailsStub.SeriesDetailsStubActivity
import com.talnemex.smartphone.screens.subscriptions.SubscriptionsActivity
import com.talnemex.tools.dev.menu.DevMenuActivity
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.MediaControllerManager
import com.talnemex.utils.PageAuthRequirementWall
import com.talnemex.utils.PushDataHandlerImpl
import com.talnemex.utils.PushTokenRegistrationCallbackImpl
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.VoteStateManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.v3.activity.AccountActivity
import com.talnemex.v3.activity.AnswerActivity
import com.talnemex.v3.activity.ChangePasswordActivity
import com.talnemex.v3.activity.ChangePinCodeActivity
import com.talnemex.v3.activity.ChannelsByProductActivity
import com.talnemex.v3.activity.CollectionDetailsFragment
import com.talnemex.v3.activity.ConfirmUserByPhoneCallScreenActivity
import com.talnemex.v3.activity.ConfirmUserBySmsScreenActivity
import com.talnemex.v3.activity.CreatePinCodeActivity
import com.talnemex.v3.activity.CurrentProfileEditorActivity
import com.talnemex.v3.activity.DropPinCodeActivity
import com.talnemex.v3.activity.EnableFingerprintActivity
import com.talnemex.v3.activity.FaqActivity
import com.talnemex.v3.activity.ManageAccountActivity
import com.talnemex.v3.activity.MoviesByProductActivity
import com.talnemex.v3.activity.MyCardsActivity
import com.talnemex.v3.activity.PlayerScreenActivity
import com.talnemex.v3.activity.ProfileEditorActivity
import com.talnemex.v3.activity.ProfilesListActivity
import com.talnemex.v3.activity.ResetPasswordConfirmByPhoneCallScreenActivity
import com.talnemex.v3.activity.ResetPasswordConfirmBySmsScreenActivity
import com.talnemex.v3.activity.ResetPasswordEnterNewScreenActivity
import com.talnemex.v3.activity.ResetPasswordLoginScreenActivity
import com.talnemex.v3.activity.SecurityActivity
import com.talnemex.v3.activity.SeriesByProductActivity
import com.talnemex.v3.activity.SignInDefaultActivity
import com.talnemex.v3.activity.SignInSimpleActivity
import com.talnemex.v3.activity.SignUpActivity
import com.talnemex.v3.activity.SignUpWebActivity
import com.talnemex.v3.activity.SocialSignInActivity
import com.talnemex.v3.entities.ItemsUpdaterSettings
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.fragment.AudioshowSearchResultFragment
import com.talnemex.v3.fragment.BlocksPageFragment
import com.talnemex.v3.fragment.ChannelsPageFragment
import com.talnemex.v3.fragment.ChannelsSearchResultFragment
import com.talnemex.v3.fragment.CompetitionEventsCalendarFragment
import com.talnemex.v3.fragment.CompetitionMatchesCalendarFragment
import com.talnemex.v3.fragment.EventsSearchResultFragment
import com.talnemex.v3.fragment.FavoriteChannelsFragment
import com.talnemex.v3.fragment.FavoriteMoviesFragment
import com.talnemex.v3.fragment.GroupTablesScreenFragment
import com.talnemex.v3.fragment.MoviesPageFragment
import com.talnemex.v3.fragment.MoviesSearchResultFragment
import com.talnemex.v3.fragment.NavigationPageFragment
import com.talnemex.v3.fragment.SearchResultFragment
import com.talnemex.v3.fragment.SeriesPageFragment
import com.talnemex.v3.fragment.SeriesSearchResultFragment
import com.talnemex.v3.fragment.SingleTableStageScreenFragment
import com.talnemex.v3.utils.InAppBillingLifecycleCallback
import kotlin.reflect.KClass

/**
 * Declared as a BroadcastReceiver, so its work runs on the main thread inside onReceive, and all
 * setup finishes before that call returns, apart from the asynchronous config load.
 */
class LibraryInit : BroadcastReceiver() {

    /**
     * The step order matters: initPages fills PageManager before initReceivers asks PageManager
     * for the intent filter given to PagesLauncher, so that filter is built only after every page
     * id is registered. The intent itself is never read; any broadcast that reaches this receiver
     * triggers the full setup again.
     */
    override fun onReceive(context: Context, intent: Intent) {
        initPages(context)
        initDeeplink()
        initReceivers(context)
        initMediaControllerManager()
        initPush()
        initBilling()
        initReminders()
        initSharing(context)

        // Touch the singletons so they get initialized right away
        val downloadsManager = DownloadsManager
        // Reading each object forces its class to initialize now. Without these reads,
        // initialization would wait until some other code first uses the object.
        val playerBrightnessHelper = PlayerBrightnessHelper
    }

    /**
     * Two separate steps: a fire-and-forget config load, and a provider function stored for later
     * use by items-updater code.
     */
    private fun initReminders() {
        // The config fetch is chained with andThen, so it starts only after the connectivity
        // Completable completes. Nothing is requested while the device is offline. The empty
        // subscribeBy body ignores the result, so the call exists only to trigger and warm the
        // ConfigManager load.
        ConnectionManager.waitUntilOnline()
            .andThen(ConfigManager.getInstance().configAsync)
            .subscribeBy { }
        // Stores a lambda rather than running a query now, so RemindersManager is asked only when
        // the settings consumer calls it. Each emitted id list is cleaned: nulls are dropped and
        // duplicates merge, for example [3, null, 3, 7] becomes {3, 7}.
        ItemsUpdaterSettings.observeEventsReminders = { RemindersManager.observeEventsIdsWithReminders(it).map { ids -> ids.filterNotNull().toSet() } }
    }

    /**
     * Only activities whose classes appear in this set are handed to the in-app billing callback.
     * Screens not listed here get no billing setup from it.
     */
    private fun initBilling() {
        // The set holds KClass values, not Java Class objects. Any lookup against it must use the
        // Kotlin class of an activity.
        val pagesToInitBilling = setOf(
            PlayerScreenActivity::class,
            PaymentFlowActivity::class,
            SubscriptionsActivity::class
        )

        // Registered on the application object, so the callback sees lifecycle events of every
        // activity from now on, including ones created before a screen is opened. The callback is
        // never unregistered in this class.
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(
            TvApplication.getInstance(),
            InAppBillingLifecycleCallback(pagesToInitBilling)
        )
    }

    /**
     * Configures the push singletons before any push arrives, so a token callback and data handler
     * are in place when the library delivers events.
     */
    private fun initPush() {
        PushTokenManager.getInstance().setPushTokenRegistrationCallback(PushTokenRegistrationCallbackImpl())
        // PlayerScreenActivity, the same class registered as main activity in initPages, is named
        // as the screen that handles push data.
        PushManager.getInstance().registerPushDataHandlingActivity(PlayerScreenActivity::class.java)
        PushManager.getInstance().setPushDataHandler(PushDataHandlerImpl())
    }

    /**
     * The set lists the activities whose classes the media controller is given.
     * PlayerScreenActivity also appears in the billing set, so one screen takes part in both
     * features.
     */
    private fun initMediaControllerManager() {
        val mediaControlledPages = setOf(
            PlayerScreenActivity::class,
            AudioContentDetailsActivity::class,
            DownloadedAudioshowPartsActivity::class,
            DownloadsScreenActivity::class)
        // Uses ApplicationBase.getInstance() here, while initBilling uses
        // TvApplication.getInstance(). Both are application-level singletons passed as the owner
        // of the registration.
        MediaControllerManager.init(ApplicationBase.getInstance(), mediaControlledPages)
    }

    /**
     * Registers three receivers on the app's local broadcast manager. None are unregistered here,
     * so they stay attached for the life of that manager.
     */
    private fun initReceivers(context: Context) {
        TvLocalBroadcastManager.getInstance().apply {
            // PagesLauncher receives whatever actions PageManager's filter contains. This is why
            // onReceive runs initPages first: the filter is created at this call from the
            // registrations already made.
            registerReceiver(PagesLauncher(), PageManager.getInstance().createIntentFilter())
            // An anonymous receiver with no stored reference. The action string in its filter is
            // the only way to reach it.
            registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    VoteStateManager.showVote()
                }
            }, IntentFilter("UserVoteHelper.action_show_vote_for_us"))
            // One SearchByDateReceiver instance serves all three actions. The receiver tells them
            // apart through the incoming intent's action.
            registerReceiver(SearchByDateReceiver(), IntentFilter("show_filter_dates_dialog").apply {
                addAction("update_filter_dates_dialog")
                addAction("search_with_query")
            })
        }
    }

    /**
     * Registration order matters only in two places. fragmentPageRegistry is set first, before any
     * fragment is registered. Pages registered more than once, such as fragment pages that also
     * register their host activity, depend on PageManager's handling of repeats. Inside this apply
     * block, an unqualified call resolves to a matching PageManager member if one exists,
     * otherwise to the private helpers at the bottom of this class.
     */
    private fun initPages(context: Context) {
        PageManager.getInstance().apply {
            fragmentPageRegistry = SupportFragmentPageRegistry.getInstance()
            // PlayerScreenActivity is both the main activity and the host for every fragment page
            // below. Most content pages open inside that one screen rather than in their own
            // activity.
            registerMainActivity(PlayerScreenActivity::class.java)

            // Every registerFragment call pairs a page id with a fragment class and with
            // PlayerScreenActivity as host. A new fragment page must follow the same pattern to
            // open inside the player screen.
            registerFragment(
                Page.SEARCH,
                PlayerScreenActivity::class,
                SearchResultFragment::class
            )
            registerFragment(
                Page.SEARCH_CHANNELS_LIST,
                PlayerScreenActivity::class,
                ChannelsSearchResultFragment::class
            )
            registerFragment(
                Page.SEARCH_MOVIES_LIST,
                PlayerScreenActivity::class,
                MoviesSearchResultFragment::class
            )
            registerFragment(
                Page.SEARCH_AUDIOSHOWS_LIST,
                PlayerScreenActivity::class,
                AudioshowSearchResultFragment::class
            )
            registerFragment(
                Page.SEARCH_SERIALS_LIST,
                PlayerScreenActivity::class,
                SeriesSearchResultFragment::class
            )
            registerFragment(
                Page.SEARCH_ONLINE_EVENTS_LIST,
                PlayerScreenActivity::class,
                EventsSearchResultFragment::class
            )
            registerFragment(
                Page.FEATURED_PRODUCTS,
                PlayerScreenActivity::class,
                FeaturedProductsPageFragment::class
            )

            registerFragment(
                Page.COMPETITION_EVENTS,
                PlayerScreenActivity::class,
                CompetitionEventsCalendarFragment::class
            )
            registerFragment(
                Page.COMPETITION_MATCHES,
                PlayerScreenActivity::class,
                CompetitionMatchesCalendarFragment::class
            )
            registerFragment(
                Page.COMPETITION_TABLES,
                PlayerScreenActivity::class,
                GroupTablesScreenFragment::class
            )
            registerFragment(
                Page.SINGLE_STAGE_TABLE,
                PlayerScreenActivity::class,
                SingleTableStageScreenFragment::class
            )

            registerFragment(
                Page.CONTINUE_WATCHING,
                PlayerScreenActivity::class,
                ContinueWatchingPageFragment::class
            )

            // RESUME_MAIN and the HOME to LOAD_AND_SHOW_MAIN group all map to PlayerScreenActivity
            // with no fragment. These pages open the main screen itself rather than a separate
            // activity.
            registerActivity(Page.RESUME_MAIN, PlayerScreenActivity::class)

            registerActivity(Page.HOME, PlayerScreenActivity::class)
            registerActivity(Page.CHANNEL_DETAILS, PlayerScreenActivity::class)
            registerActivity(Page.MOVIE_DETAILS, PlayerScreenActivity::class)
            registerActivity(Page.SERIAL_DETAILS, PlayerScreenActivity::class)
            registerActivity(Page.EVENT_DETAILS, PlayerScreenActivity::class)
            registerActivity(Page.MATCH_DETAILS, PlayerScreenActivity::class)
            registerActivity(Page.NEWS_DETAILS, PlayerScreenActivity::class)
            registerActivity(Page.MAIN_PLAYER, PlayerScreenActivity::class)
            registerActivity(Page.LOAD_AND_SHOW_PAGE, PlayerScreenActivity::class)
            registerActivity(Page.LOAD_AND_SHOW_BLOCK, PlayerScreenActivity::class)
            registerActivity(Page.LOAD_AND_SHOW_MAIN, PlayerScreenActivity::class)
            // The stub pages get their own activities, separate from the
            // PlayerScreenActivity-based detail pages above.
            registerActivity(Page.CHANNEL_DETAILS_STUB, ChannelDetailsStubActivity::class)
            registerActivity(Page.MOVIE_DETAILS_STUB, MovieDetailsStubActivity::class)
            registerActivity(Page.SERIAL_DETAILS_STUB, SeriesDetailsStubActivity::class)
            registerActivity(Page.SETUP, SettingsActivity::class)
            registerActivity(Page.ABOUT, AboutScreenActivity::class)
            registerActivity(Page.FEEDBACK, FeedbackActivity::class)
            registerActivity(Page.FAQ, FaqActivity::class)
            registerActivity(Page.ANSWER, AnswerActivity::class)
            // This is the only page registered with two flags, combined with a bitwise or.
            // NEW_TASK allows a start from a non-activity context, and REORDER_TO_FRONT brings an
            // existing GeoRestrictionActivity forward instead of stacking a second one.
            registerActivity(Page.GEO_RESTRICT, GeoRestrictionActivity::class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)

            registerActivity(Page.RESET_PASSWORD, ResetPasswordLoginScreenActivity::class)
            registerActivity(Page.RESET_PASSWORD_CONFIRM_DIAL, ResetPasswordConfirmByPhoneCallScreenActivity::class)
            registerActivity(Page.RESET_PASSWORD_CONFIRM_SMS, ResetPasswordConfirmBySmsScreenActivity::class)
            registerActivity(Page.RESET_PASSWORD_ENTER_NEW, ResetPasswordEnterNewScreenActivity::class)
            registerActivity(Page.SIGN_UP, SignUpActivity::class)
            registerActivity(Page.SOCIAL_SIGN_IN, SocialSignInActivity::class)
            registerActivity(Page.SIGN_UP_WEB, SignUpWebActivity::class)
            registerActivity(Page.CONFIRM_USER, ConfirmUserBySmsScreenActivity::class)
            registerActivity(Page.CONFIRM_USER_CALL, ConfirmUserByPhoneCallScreenActivity::class)
            registerActivity(Page.USER_PROFILES, ProfilesListActivity::class)
            registerActivity(Page.EDIT_PROFILE, ProfileEditorActivity::class)
            // EDIT_PROFILE and NEW_PROFILE share one activity class. The two cases can only be
            // told apart from the page id or extras carried in the launch.
            registerActivity(Page.NEW_PROFILE, ProfileEditorActivity::class)
            registerActivity(Page.CURRENT_PROFILE, CurrentProfileEditorActivity::class)
            registerActivity(Page.PRODUCT_DETAILS_INFO, ProductDetailsActivity::class)
            registerActivity(Page.PRODUCT_DESCRIPTION, ProductDescriptionActivity::class)

            registerActivity(Page.SEASONS_PURCHASES, SeasonsPurchasesActivity::class)
            registerActivity(Page.USER_PURCHASES, PurchasesActivity::class)
            // PaymentFlowActivity supplies its own list of action ids, and each one maps to that
            // activity. Adding an action there registers it here with no change to this method. An
            // empty list registers nothing.
            for (action in PaymentFlowActivity.supportedActions)
                registerActivity(action, PaymentFlowActivity::class)
            // WEB_VIEW is registered as an intent action only, with no activity class given in
            // this file.
            registerIntentAction(Page.WEB_VIEW)
            registerActivity(Page.CHANNELS_BY_PRODUCT, ChannelsByProductActivity::class)
            registerActivity(Page.MOVIES_BY_PRODUCT, MoviesByProductActivity::class)
            registerActivity(Page.SERIALS_BY_PRODUCT, SeriesByProductActivity::class)
            registerActivity(Page.NEW_FEATURES, NewFeaturesActivity::class)
            // TRAILER and HIGHLIGHT both open ExtraVideoActivity. Which kind of video to show must
            // come from the launch itself.
            registerActivity(Page.TRAILER, ExtraVideoActivity::class)
            registerActivity(Page.HIGHLIGHT, ExtraVideoActivity::class)
            registerActivity(Page.CHANGE_PASSWORD, ChangePasswordActivity::class)
            registerFragment(
                Page.TV,
                PlayerScreenActivity::class,
                ChannelsPageFragment::class
            )
            registerFragment(
                Page.RADIO,
                PlayerScreenActivity::class,
                RadioStationsPage::class
            )
            registerFragment(
                Page.EPG,
                PlayerScreenActivity::class,
                TvGuidePageFragment::class
            )
            registerFragment(
                Page.NO_INTERNET_STUB,
                PlayerScreenActivity::class,
                NoInternetFragment::class
            )
            registerFragment(
                Page.MOVIES,
                PlayerScreenActivity::class,
                MoviesPageFragment::class
            )
            registerFragment(
                Page.SERIALS,
                PlayerScreenActivity::class,
                SeriesPageFragment::class
            )
            registerFragment(
                Page.BLOCKS_PAGE,
                PlayerScreenActivity::class,
                BlocksPageFragment::class
            )
            registerFragment(
                Page.NAVIGATION_PAGE,
                PlayerScreenActivity::class,
                NavigationPageFragment::class
            )
            registerFragment(
                Page.COLLECTION,
                PlayerScreenActivity::class,
                CollectionDetailsFragment::class
            )
            registerFragment(
                Page.FAVORITE_CHANNELS,
                PlayerScreenActivity::class,
                FavoriteChannelsFragment::class
            )
            registerFragment(
                Page.FAVORITE_MOVIES,
                PlayerScreenActivity::class,
                FavoriteMoviesFragment::class
            )
            // DEV_MENU is registered unconditionally. Whether that page can be reached in a given
            // build is decided outside this method.
            registerActivity(Page.DEV_MENU, DevMenuActivity::class)
            registerActivity(Page.SUBSCRIPTIONS, SubscriptionsActivity::class)
            registerActivity(Page.ACCOUNT, AccountActivity::class)
            registerActivity(Page.CARDS, MyCardsActivity::class)
            registerActivity(Page.MANAGE_ACCOUNT, ManageAccountActivity::class)
            registerActivity(Page.SECURITY, SecurityActivity::class)
            registerActivity(Page.CREATE_PIN, CreatePinCodeActivity::class)
            registerActivity(Page.DROP_PIN, DropPinCodeActivity::class)
            registerActivity(Page.CHANGE_PIN, ChangePinCodeActivity::class)
            registerActivity(Page.ENABLE_FINGERPRINT, EnableFingerprintActivity::class)

            registerActivity(Page.DOWNLOAD_SERIES, DownloadSeriesActivity::class)
            registerActivity(Page.OFFLINE_PLAYER, OfflinePlayerScreenActivity::class)
            registerActivity(Page.DOWNLOADS, DownloadsScreenActivity::class)
            registerActivity(Page.DOWNLOADS_SETTINGS, DownloadsSettingsActivity::class)
            registerActivity(Page.DOWNLOADED_EPISODES, DownloadedEpisodesScreenActivity::class)
            registerActivity(Page.AUDIOSHOW_DETAILS, AudioContentDetailsActivity::class)
            registerActivity(Page.DOWNLOADED_AUDIOSHOW, DownloadedAudioshowPartsActivity::class)

            // A boolean resource picks one of two sign-in activities at startup. Both SIGN_IN and
            // PHONE_SIGN_IN always go to the same class, and both use CLEAR_TOP, so an existing
            // sign-in screen lower in the stack is reused and the screens above it are removed.
            if (context.resources.getBoolean(R.bool.use_password_by_sms_flow)) {
                registerActivity(
                    Page.SIGN_IN,
                    SignInSimpleActivity::class,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                registerActivity(
                    Page.PHONE_SIGN_IN,
                    SignInSimpleActivity::class,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            } else {
                registerActivity(
                    Page.SIGN_IN,
                    SignInDefaultActivity::class,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                registerActivity(
                    Page.PHONE_SIGN_IN,
                    SignInDefaultActivity::class,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
        }
    }

    /**
     * Declares SUBSCRIPTIONS as a page behind the auth requirement wall. It is the only page id in
     * the set, even though SUBSCRIPTIONS is also registered as a normal activity in initPages.
     */
    private fun initDeeplink() {
        // The new instance is not assigned or returned, so only its construction runs here.
        PageAuthRequirementWall(
            setOf(Page.SUBSCRIPTIONS)
        )
    }

    /**
     * A boolean resource chooses between the two branches, so exactly one of them runs on each
     * call.
     */
    private fun initSharing(context: Context) {
        if (context.resources.getBoolean(R.bool.cast_to_stb_supported)) {
            // Casting to a set-top box is set up with the receiver's context. That context comes
            // straight from onReceive and is passed on unchanged.
            StbMediaRouteProvider.ToSTBCaster.init(context)
        } else {
            // With the feature off, only the SendToSTB screen's visibility flag is cleared. The
            // caster is never initialized in this case.
            SendToSTBActivity.setVisibilityState(false)
        }
    }

    /**
     * Registers the fragment class in the support registry singleton under the page id, then maps
     * the same page id to its host activity. Both steps use the same id, so the page can be
     * resolved to a fragment and to the activity that shows it.
     */
    private fun registerFragment(
        pageId: String,
        activityClass: KClass<out Activity>,
        fragmentClass: KClass<out Fragment>
    ) {
        // Calls the singleton directly instead of reading PageManager.fragmentPageRegistry. It
        // reaches the same object only because initPages assigned that singleton first.
        SupportFragmentPageRegistry.getInstance().registerFragment(pageId, fragmentClass.java)
        registerActivity(pageId, activityClass)
    }

    /**
     * Same as the three-argument overload, but it also passes a PageIdProvider to the fragment
     * registry along with the fragment class.
     */
    private fun registerFragment(
        pageId: String,
        activityClass: KClass<out Activity>,
        fragmentClass: KClass<out Fragment>,
        pageIdProvider: FragmentPageRegistryBase.PageIdProvider
    ) {
        SupportFragmentPageRegistry.getInstance().registerFragment(pageId, fragmentClass.java, pageIdProvider)
        registerActivity(pageId, activityClass)
    }

    /**
     * Converts the Kotlin class to its Java class for PageManager. The intent flags are passed
     * through unchanged, for example FLAG_ACTIVITY_CLEAR_TOP for the sign-in pages.
     */
    private fun registerActivity(
        pageId: String,
        activityClass: KClass<out Activity>,
        intentFlags: Int
    ) {
        PageManager.getInstance().registerActivity(pageId, activityClass.java, intentFlags)
    }

    /**
     * The overload without flags leaves the choice of launch flags to PageManager's own
     * two-argument registerActivity.
     */
    private fun registerActivity(
        pageId: String,
        activityClass: KClass<out Activity>
    ) {
        PageManager.getInstance().registerActivity(pageId, activityClass.java)
    }
}
