/*
 * Binds a movie's details screen (title, header, footer and purchase options) to the current
 * player content, and turns taps on the header's download button into the matching action.
 * renderContent stores the content and pushes it to each sub-holder. The click lambdas read that
 * stored content only when tapped, so they act on whatever was rendered last. The download button
 * follows one order: with no download info it starts a download if one is available, then an
 * expired download gets a renew dialog, a completed one gets a play-or-delete sheet, and anything
 * else gets a pause/resume/delete sheet.
 */
package com.talnemex.v3.holders

import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.ActionsBottomBarState
import com.talnemex.v3.items.DownloadState
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieDetailsFooterHolder

class PlayerMovieDetailsHolder(
    rootView: View,
    addToBookmarks: () -> Unit,
    removeFromBookmarks: () -> Unit,
    voteUp: () -> Unit,
    voteDown: () -> Unit,
    onTrailerClick: (TrailerItem) -> Unit,

    startMovieDownload: (MovieDetailsItem) -> Unit,
    private val pauseMovieDownloadClick: (MovieDetailsItem) -> Unit,
    private val resumeMovieDownloadClick: (MovieDetailsItem) -> Unit,
    private val deleteMovieDownloadClick: (MovieDetailsItem) -> Unit,
    private val renewMovieDownloadClick: (MovieDetailsItem) -> Unit,

    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,

    onProductClick: (ProductItem) -> Unit,
    onProductPriceClick: (ProductItem) -> Unit,
    onRentClick: (PaymentPlan.RentPlan) -> Unit,

    private val dialogsHolder: ScreenDialogsHolder,
    private val router: Router
) {
    /**
     * Set only by renderContent and null until its first call. Every action lambda reads it at tap
     * time, so a tap made while it is null does nothing.
     */
    private var content: PlayerScreen.Content.Movie? = null
    private val resources: Resources = rootView.resources

    private val titleHolder = VodTitleHolder(rootView.findViewById(R.id.titleContainer))
    private val headerHolder = VodDetailsHeaderHolder(
        rootView.findViewById(R.id.header),
        addToBookmarks = addToBookmarks,
        removeFromBookmarks = removeFromBookmarks,
        voteUp = voteUp,
        voteDown = voteDown,
        onDownloadClick = { downloadState ->
            val downloadInfo = downloadState.downloadInfo
            if (downloadInfo == null) {
                // With no download record yet, a download starts only when the state says one is
                // available and content has been rendered.
                if (downloadState.available) content?.item?.let { startMovieDownload(it) }
            } else if (downloadInfo.isExpired) {
                // Expiry is checked before completion, so an expired download that had finished
                // shows the renew dialog rather than the play option.
                showRenewDownloadDialog(downloadState)
            } else if (downloadInfo.isCompleted) {
                showCompletedDownloadOptions()
            } else {
                // Any download record that is neither expired nor completed is treated as still in
                // progress.
                showActiveDownloadOptions(downloadState)
            }
        }
    )
    private val footerHolder = MovieDetailsFooterHolder(rootView.findViewById(R.id.footer), onTrailerClick)
    private val purchaseHolder = PurchaseOptionsHolder(
        rootView.findViewById(R.id.purchaseOptions),
        goToProducts,
        goToRents,
        goToPurchases,
        goToSeasonsPurchaseOptions,
        rootView.findViewById<RecyclerView>(R.id.productList),
        onProductClick,
        onProductPriceClick,
        onRentClick
    )

    /**
     * The sheet always holds exactly two actions. Play passes the playable content id to the
     * router, and delete opens a confirmation dialog rather than deleting at once.
     */
    private fun showCompletedDownloadOptions() = dialogsHolder.showOrUpdateBottomSheet(
        ActionsBottomBarState(
            listOfNotNull<ActionsBottomBarState.Action>(
                ActionsBottomBarState.Action(
                    R.drawable.ic_icon_play_download,
                    resources.getString(R.string.play_offline)
                ) { content?.item?.let { router.playOffline(it.playableInfo.content.id) } },
                ActionsBottomBarState.Action(
                    R.drawable.ic_icon_delete,
                    resources.getString(R.string.delete_download)
                ) { showDeleteMovieDialog() }
            )
        ),
        R.layout.item_bottom_bar_actions
    ) { ActionsBottomBarHolder(it) { dialogsHolder.hide() } }

    /**
     * Pause and resume each appear only when their flag is true. Otherwise takeIf yields null and
     * listOfNotNull drops that entry. For example, canPause true with isPaused false gives pause
     * plus delete, while both false leaves only delete.
     */
    private fun showActiveDownloadOptions(downloadState: DownloadState) = dialogsHolder.showOrUpdateBottomSheet(
        ActionsBottomBarState(
            listOfNotNull<ActionsBottomBarState.Action>(
                downloadState.downloadInfo.takeIf { it?.canPause == true }?.let {
                    ActionsBottomBarState.Action(
                        R.drawable.ic_icon_pause_download,
                        resources.getString(R.string.pause_download)
                    ) { content?.item?.let { pauseMovieDownloadClick(it) } }
                },
                downloadState.downloadInfo.takeIf { it?.isPaused == true }?.let {
                    ActionsBottomBarState.Action(
                        R.drawable.ic_icon_download,
                        resources.getString(R.string.resume_download)
                    ) { content?.item?.let { resumeMovieDownloadClick(it) } }
                },
                ActionsBottomBarState.Action(
                    R.drawable.ic_icon_delete,
                    resources.getString(R.string.delete_download)
                ) { showDeleteMovieDialog() }
            )
        ),
        R.layout.item_bottom_bar_actions
    ) { ActionsBottomBarHolder(it) { dialogsHolder.hide() } }

    private fun showRenewDownloadDialog(downloadState: DownloadState) =
        dialogsHolder.showAlertOnce {
            setTitle(R.string.downloaded_content_expired_title)

            val downloadInfo = downloadState.downloadInfo
            // Only an explicit renewable true offers a renew button. A null download info or false
            // shows the plain expired message with an OK button.
            if (downloadInfo?.renewable == true) {
                setMessage(R.string.downloaded_content_expired_message_renewable)
                setPositiveButton(R.string.renew_download) { _, _ ->
                    content?.item?.let(renewMovieDownloadClick)
                }
                setNegativeButton(android.R.string.cancel, null)
            } else {
                setMessage(R.string.downloaded_content_expired_message)
                setPositiveButton(android.R.string.ok, null)
            }
        }

    private fun showDeleteMovieDialog() = dialogsHolder.showAlertOnce {
        setTitle(R.string.delete_download)
        // If content is null, the movie name passed into the formatted message is null.
        setMessage(
            resources.getString(
                R.string.delete_download_message,
                content?.item?.info?.name
            )
        )
        setPositiveButton(R.string.delete) { _, _ ->
            content?.item?.let(deleteMovieDownloadClick)
        }
        setNegativeButton(android.R.string.cancel, null)
    }

    /**
     * A null content clears the stored field but leaves the sub-holders untouched, so they keep
     * showing the previous movie's data.
     */
    fun renderContent(content: PlayerScreen.Content.Movie?, watchAvailabilityState: WatchAvailabilityState) {
        this.content = content
        if (content != null) {
            titleHolder.update(content.item.info)
            // Availability states other than WithPurchases reach the purchase holder as null.
            purchaseHolder.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
            headerHolder.update(
                content.item.info,
                bookmarksEnabled = true,
                isFavorite = content.item.favorite == true,
                isVoteEnabled = true,
                vote = content.item.vote,
                downloadState = content.downloadState,
                watchAvailabilityState = watchAvailabilityState
            )
            footerHolder.update(content.item.info)
        }
    }
}
