/*
 * Runs the main screen. While the view is attached, it streams the page list and, when one is
 * configured, the status bar state to the view. It also turns page, block and competition lookups
 * into page switches or router navigation. A page, block redirect or welcome request that arrives
 * while isActive is false is stored in a pending field and replayed by onViewAttached. Each
 * pending field is cleared before it is used, so a stored request runs once.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.entity.StatusBarSettings
import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.androidtv.mvp.interactors.ObserveMainScreenPagesInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.pages.GetPageBlockByIdInteractor
import com.talnemex.v3.interactors.pages.GetPageBySlugOrIdInteractor
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.PageBlockType

class MainScreenPresenter : MvpPresenter<MainScreen.View>(), MainScreen.Presenter {

    /**
     * Each pending field holds at most one request. A newer call overwrites an older one, and null
     * means nothing is waiting.
     */
    private var pendingWelcomeFor: String? = null

    private var pendingPageIdToShow: String? = null
    private var pendingBlockIdToRedirect: String? = null

    private val observePages = ObserveMainScreenPagesInteractor()
    /**
     * When this is null, no status bar task is started.
     */
    private val observeStatusbar: ObservableInteractor<MainScreen.StatusBarState, NoParams>? = StatusBarSettings.observeStatusbarStateInteractor

    private val findPageById = GetPageBySlugOrIdInteractor()
    private val findBlockById = GetPageBlockByIdInteractor()
    private val getMainPage = GetMainPageInteractor()
    private val getCompetition = GetCompetitionByIdInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observePages.toTask { view?.showPages(it) })
        observeStatusbar?.let { interactor ->
            runWhileViewAttached(interactor.toTask { view?.showStatusBar(it) })
        }
        // Deferred requests are replayed after the observers start. Both loaders clear their
        // pending field first, so the replay stores the id again only if isActive is still false
        // here.
        pendingPageIdToShow?.let { loadAndShowPageById(it) }
        pendingBlockIdToRedirect?.let { loadAndGoToBlockPageById(it) }
        // The field is cleared before showing, so the same welcome is not shown again on a later
        // attach.
        pendingWelcomeFor?.let {
            pendingWelcomeFor = null
            view?.showWelcome(it)
        }
    }

    fun loadAndShowMainPage() {
        runWhileViewAttached(getMainPage.toTask { view?.switchToPage(it) })
    }

    fun loadAndShowPageById(id: String) {
        pendingPageIdToShow = null
        if (isActive) {
            // A null page from the lookup is ignored, and the current page stays on screen.
            runWhileViewAttached(findPageById.getPage(id).toTask(onSuccess = { page ->
                if (page != null) {
                    view?.switchToPage(page)
                }
            }))
        } else {
            pendingPageIdToShow = id
        }
    }

    fun loadAndGoToBlockPageById(id: String) {
        pendingBlockIdToRedirect = null
        if (isActive) {
            // The block type selects the destination. TournamentTables needs a second lookup for
            // the competition, and the object types go straight to their router screens. Any other
            // type, or a null block, falls into else and does nothing.
            runWhileViewAttached(findBlockById.getPageBlock(id).toTask(onSuccess = { block ->
                when (val type = block?.type) {
                    is PageBlockType.TournamentTables -> loadAndGoToTournamentBlockPage(type)
                    is PageBlockType.CollectionBlock -> view?.router?.showCollectionDetails(type.collectionItem)
                    PageBlockType.ContinueWatching -> view?.router?.showWatchHistory()
                    PageBlockType.FavoriteChannels -> view?.router?.showFavoriteChannels()
                    PageBlockType.FavoriteMovies -> view?.router?.showFavoriteMovies()
                    is PageBlockType.CompetitionEventsCalendar -> view?.router?.showCompetitionEventsCalendar(type.competitionId)
                    is PageBlockType.MatchesList -> view?.router?.showCompetitionMatchesList(type.competitionId)
                    else -> Unit
                }
            }))
        } else {
            pendingBlockIdToRedirect = id
        }
    }

    private fun loadAndGoToTournamentBlockPage(type: PageBlockType.TournamentTables) {
        runWhileViewAttached(getCompetition.toTask(type.competitionId) { competition ->
            val stage = if (type.stageId != null) competition.stages.find { it.id == type.stageId } else competition.stages.firstOrNull()
            when (stage) {
                is CompetitionStageItem.GroupStage ->
                    view?.router?.showTournamentGroupTable(competition.id, stage.id)
                is CompetitionStageItem.SingleTableStage ->
                    view?.router?.showSingleTableStage(competition.id, stage.id)
                null -> Unit
            }
        })
    }

    /**
     * Shows the welcome now when active. Otherwise it keeps only the latest value for
     * onViewAttached.
     */
    fun showWelcome(showWelcomeFor: String) {
        pendingWelcomeFor = null
        if (isActive) {
            view?.showWelcome(showWelcomeFor)
        } else {
            pendingWelcomeFor = showWelcomeFor
        }
    }
}
