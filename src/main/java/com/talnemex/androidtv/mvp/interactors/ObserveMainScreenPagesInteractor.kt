/*
 * Builds the main-screen page list from content pages, then the built-in pages, then an updates
 * page when an update is available. Content pages come from the page cache when it holds pages,
 * and otherwise from the server as the offline state allows. The update check runs alongside, and
 * combineLatest merges the two streams, so the list is re-emitted whenever either side changes.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.UpdateManager
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import com.talnemex.v3.items.PageItem
import rx.Observable

class ObserveMainScreenPagesInteractor : ObservableInteractor<List<PageItem>, NoParams> {
    private val resources = TvApplication.getInstance().resources
    private val isLauncher = resources.getBoolean(R.bool.is_launcher)
    private val needApplications = resources.getBoolean(R.bool.need_applications)
    private val profilePage = PageItem.createBuiltInPage(Page.USER_PROFILES,
            Page.USER_PROFILES,
            Page.USER_PROFILES,
            resources.getString(R.string.profile),
            predefinedImageRes = R.drawable.ic_settings)
    private val applicationsPage = PageItem.createBuiltInPage(Page.APPLICATIONS,
            Page.APPLICATIONS,
            Page.APPLICATIONS,
            resources.getString(R.string.nav_menu_applications),
            predefinedImageRes = R.drawable.ic_menu_apps)
    private val multimediaPage = PageItem.createBuiltInPage(Page.MULTIMEDIA,
            Page.MULTIMEDIA,
            Page.MULTIMEDIA,
            resources.getString(R.string.nav_menu_multimedia),
            predefinedImageRes = R.drawable.ic_menu_multimedia)
    private val updatesPage = PageItem.createBuiltInPage(Page.UPDATES,
            Page.UPDATES,
            Page.UPDATES,
            resources.getString(R.string.nav_menu_updates),
            predefinedImageRes = R.drawable.ic_menu_updates)
    /**
     * The order is fixed at construction: a launcher without applications gets multimedia and then
     * profile, while a non-launcher gets only profile.
     */
    private val additionalPages = listOfNotNull(
            multimediaPage.takeIf { isLauncher },
            applicationsPage.takeIf { needApplications && isLauncher },
            profilePage
    )

    /**
     * combineLatest waits until both sources have emitted. The null start value of the updates
     * stream lets content pages show before the update check answers.
     */
    override fun interact(params: NoParams): Observable<List<PageItem>> = Observable.combineLatest(
            observeContentPages(),
            observeUpdatesPage()) { contentPages, updatesPage ->
        contentPages + additionalPages + listOfNotNull(updatesPage)
    }

    private fun observeContentPages(): Observable<List<PageItem>> {
        // A cached list is emitted once and completes, with no server load and no offline
        // tracking.
        return ApiDefinedPagesCache.cachedPages?.let {
            Observable.just(it)
        } ?: loadServerPagesIfLauncherOrNotOffline()
    }

    // Offline: use cached pages (or none); online: load pages from the server.
    private fun loadServerPagesIfLauncherOrNotOffline(): Observable<List<PageItem>> =
            OfflineUtil
                    .observeOffline()
                    .distinctUntilChanged()
                    .filter { isLauncher || !it || ApiDefinedPagesCache.cachedPages != null }
                    .switchMap { isOffline ->
                        if (isOffline)
                            // This branch is reached only for a launcher or when pages are cached,
                            // because the filter above drops offline states otherwise. A launcher
                            // with no cache shows an empty list.
                            Observable.just(ApiDefinedPagesCache.cachedPages.orEmpty())
                        else
                            ApiDefinedPagesCache.get().toObservable()
                    }
                    .distinctUntilChanged()

    /**
     * Emits null first, then the updates page or null once the check finishes.
     */
    private fun observeUpdatesPage() = UpdateManager.checkIsUpdateAvailable()
            .map<PageItem?> { isAvailable -> if (isAvailable) updatesPage else null }
            .toObservable()
            .startWith(null as PageItem?)
}
