/*
 * Builds the main menu state as an Rx stream by combining offline mode, profiles, API-defined
 * pages, IoT pages, the current page, the developer-menu flag and a profile-selection mode.
 * Built-in menu entries are created once at construction from resource flags and reused by every
 * emission. When online, pages opened in an external browser go to the secondary list ahead of the
 * built-in service entries, and the rest become primary entries. Profile-selection mode lives in a
 * mutable field; the two public switch methods change it and then signal a subject so a subscribed
 * stream re-reads it.
 */
package com.talnemex.v3.items

import android.content.res.Resources

import androidx.annotation.BoolRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.talnemex.api.ApiClient
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.features.iot.IotManager
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.smartphone.R
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.entities.CurrentPageManager
import com.talnemex.v3.entities.DevMenuManager
import com.talnemex.v3.interactors.pages.GetApiDefinedPagesListInteractor
import com.talnemex.v3.interactors.profile.ObserveProfilesListInteractor

import rx.Observable
import rx.subjects.PublishSubject

class ObserveMainMenuStateInteractor : ObservableInteractor<MainMenu.State, NoParams> {
    /**
     * Declared before the menu page fields because their initializers call createMenuPage, which
     * reads this; declared later, it would still be null when they run.
     */
    private val resources: Resources = TvApplication.getInstance().resources

    private val aboutPage = createMenuPage(
        Page.ABOUT,
        R.drawable.ic_menu_info,
        R.string.nav_menu_about,
        R.bool.menu_about_visibility
    )
    private val settingsPage = createMenuPage(
        Page.SETUP,
        R.drawable.ic_menu_settings,
        R.string.nav_menu_settings,
        R.bool.menu_settings_visibility
    )

    private val downloadsPage = createMenuPage(
        Page.DOWNLOADS,
        R.drawable.ic_icon_download,
        R.string.downloads,
        R.bool.menu_downloads_visibility
    )

    /**
     * The fourth argument is a Boolean, so this resolves to the overload without a visibility
     * resource: the entry is never null and, with allowToShowForKid true, is built with secure
     * false.
     */
    private val account = createMenuPage(
        Page.ACCOUNT,
        R.drawable.ic_account,
        R.string.account,
        true
    )

    private val profileManager = createMenuPage(
        Page.USER_PROFILES,
        R.drawable.ic_profile_management,
        R.string.profiles_management,
        true
    )

    /**
     * With three arguments Kotlin picks the overload that leaves fewer defaults unspecified, the
     * one without a visibility resource, so this entry always exists and is secure.
     */
    private val devPage = createMenuPage(
        Page.DEV_MENU,
        R.drawable.ic_menu_settings,
        R.string.dev_menu_label
    )

    /**
     * listOfNotNull drops entries whose visibility flag is false; this list is shown when offline
     * and not in profile-selection mode.
     */
    private val offlinePages = listOfNotNull(downloadsPage, settingsPage, aboutPage)
    /**
     * Service entries in display order, hidden ones dropped; they follow the external-browser
     * pages in the online secondary list.
     */
    private val servicePages = listOfNotNull(
        downloadsPage,
        settingsPage,
        createMenuPage(
            Page.FAQ,
            R.drawable.ic_question,
            R.string.nav_menu_faq,
            R.bool.menu_faq_visibility
        ),
        createMenuPage(
            Page.FEEDBACK,
            R.drawable.ic_menu_feedback,
            R.string.nav_menu_feedback,
            R.bool.menu_feedback_visibility
        ),
        aboutPage
    )

    private val observeProfiles = ObserveProfilesListInteractor()
    private val loadPages = GetApiDefinedPagesListInteractor()

    /**
     * Carries no value; it only tells the stream to re-read profileSelectionMode, which holds the
     * actual state.
     */
    private val profileSelectionModeSubject = PublishSubject.create<Unit>()
    private var profileSelectionMode = false

    /**
     * Offline carries no data, so offline there is no current profile and no primary page.
     */
    private sealed class PagesAndProfilesInfo {
        object Offline : PagesAndProfilesInfo()
        data class Online(val pages: List<PageItem>, val profiles: List<ProfileItem>) : PagesAndProfilesInfo()
    }

    override fun interact(params: NoParams): Observable<MainMenu.State> {
        // Selection mode is cleared for unauthorized users before the streams are built, so the
        // first value read through startWith is false.
        TokenAuthenticator.getInstance().also { if (!it.isUserAuthorized) profileSelectionMode = false }
        val currentPageObs = CurrentPageManager.observeCurrentPage()
        val devEnabledObs = DevMenuManager.observeDevMenuEnabled()
        // startWith gives combineLatest a first value at subscription; distinctUntilChanged drops
        // signals that leave the mode unchanged, such as switching off when already off.
        val selectedProfileModeObs = profileSelectionModeSubject.startWith(Unit).map { profileSelectionMode }.distinctUntilChanged()
        // switchMap drops the online subscription when going offline, and distinctUntilChanged
        // avoids resubscribing to profiles and pages on repeated values.
        val observePagesAndProfileInfo = OfflineModeManager.observeOffline()
            .distinctUntilChanged()
            .switchMap { offline ->
                if (offline) Observable.just(PagesAndProfilesInfo.Offline as PagesAndProfilesInfo)
                else Observable.combineLatest(
                    observeProfiles.interact(params),
                    loadPages.interact(params).toObservable()
                ) { profiles, pages -> PagesAndProfilesInfo.Online(pages, profiles) }
            }
        // combineLatest emits nothing until each of the five sources has emitted once, then
        // rebuilds the whole state on any change.
        return Observable.combineLatest(
            observePagesAndProfileInfo,
            devEnabledObs,
            currentPageObs,
            IotManager.observeIotPages(),
            selectedProfileModeObs
        ) { pagesAndProfiles, devEnabled, currentPage, iotPages, profileSelection ->
            val onlineInfo = pagesAndProfiles as? PagesAndProfilesInfo.Online
            val profile = onlineInfo
                ?.profiles
                ?.firstOrNull { it.isCurrent }

            val userAuthorized = ApiClient.getTokenAuthenticator().isUserAuthorized
            val header = MenuHeader(
                profile,
                ApiClient.getTokenAuthenticator().userNeedAuth(),
                userAuthorized,
                profileSelection,
                pagesAndProfiles == PagesAndProfilesInfo.Offline
            )

            // IoT pages are added to the primary list only; the secondary list sees just the API
            // pages.
            val pages = when (pagesAndProfiles) {
                is PagesAndProfilesInfo.Online -> getOnlinePrimaryPages(
                    pagesAndProfiles.pages + iotPages,
                    pagesAndProfiles.profiles,
                    profile,
                    currentPage,
                    devEnabled
                )
                PagesAndProfilesInfo.Offline -> {
                    emptyList()
                }
            }

            // In selection mode the secondary list holds only the account entry, and only for a
            // current profile not restricted as a kid; offline there is no profile, so it is
            // empty.
            val servicePages = if (profileSelectionMode) {
                listOfNotNull(profile?.takeIf { !it.isRestrictedAsKid() }?.let { account })
            } else {
                onlineInfo?.let { getOnlineSecondaryPages(it.pages) } ?: offlinePages
            }

            MainMenu.State(
                pages,
                servicePages,
                header,
                profileSelection
            )
        }
    }

    /**
     * In selection mode the list is the other profiles plus profile management, which the == false
     * check shows only for a known, non-kid current profile. Otherwise pages [A with id "a",
     * external Web W, null] and currentPageId "a" give [A selected], then the dev entry if
     * enabled.
     */
    private fun getOnlinePrimaryPages(
        pages: List<PageItem?>,
        profiles: List<ProfileItem>,
        currentProfile: ProfileItem?,
        currentPageId: String?,
        devEnabled: Boolean
    ): List<MainMenu.Item> = if (profileSelectionMode) {
        profiles
            .filter { !it.isCurrent }
            .map { MainMenu.Item.Profile(it) } +
                listOfNotNull(profileManager.takeIf { currentProfile?.isRestrictedAsKid() == false })
    } else {
        pages
            .filterNotNull()
            .filterNot(::isBrowserPage)
            .map { MainMenu.Item.Page(page = it, selected = it.id == currentPageId) } +
                listOfNotNull(devPage.takeIf { devEnabled })
    }

    /**
     * Puts external-browser pages first, followed by the class-level servicePages list.
     */
    private fun getOnlineSecondaryPages(
        pages: List<PageItem>
    ): List<MainMenu.Item> = pages
        .filter(::isBrowserPage)
        .map { MainMenu.Item.Page(page = it) } +
            servicePages

    private fun isBrowserPage(page: PageItem) = page is PageItem.Web && page.useExternalBrowser

    /**
     * The field is set before onNext because the stream's map reads it when the signal arrives;
     * with no subscriber the signal is lost, but the next interact still reads the field.
     */
    fun switchModeProfileSelectionOff() {
        profileSelectionMode = false
        profileSelectionModeSubject.onNext(Unit)
    }

    fun toggleModeProfileSelection() {
        profileSelectionMode = !profileSelectionMode
        profileSelectionModeSubject.onNext(Unit)
    }

    // Page is shown only when the visibility flag resource is given and set to true.
    private fun createMenuPage(
        action: String,
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        @BoolRes visibilityRes: Int? = null,
        allowToShowForKid: Boolean = false
    ): MainMenu.Item.Page? =
        if (visibilityRes != null && resources.getBoolean(visibilityRes)) {
            createMenuPage(action, iconRes, textRes, allowToShowForKid)
        } else {
            null
        }

    /**
     * Passes action as the first three arguments of createBuiltInPage; pages kids may see are
     * marked not secure.
     */
    private fun createMenuPage(
        action: String,
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        allowToShowForKid: Boolean = false
    ) = MainMenu.Item.Page(
        PageItem.createBuiltInPage(
            action,
            action,
            action,
            resources.getString(textRes),
            iconRes
        ),
        secure = !allowToShowForKid
    )
}
