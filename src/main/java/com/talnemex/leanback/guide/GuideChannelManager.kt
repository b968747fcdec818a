/*
 * Loads the guide's channel list in chunks. Each loadChannels call sends at most one request with
 * the stored chunk parameters, maps the returned items to EpgChannelItem and appends them. The
 * response's nextChunkParams sets the next request, and a null value marks loading complete.
 * requestInProgress blocks overlapping requests and is cleared on both failure and success.
 */
package com.talnemex.leanback.guide

import com.talnemex.epg.ChannelDataManager
import com.talnemex.epg.items.EpgChannelItem
import com.talnemex.mvp.tasks.TaskExecutor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.items.params.ChannelsParams
import java.util.concurrent.TimeUnit

class GuideChannelManager : ChannelDataManager() {

    private val executor = TaskExecutor()

    private val getChannelsInteractor = GetChannelsInteractor()

    /**
     * Starts with default params so the first call fetches the first chunk; null means no further
     * chunk exists.
     */
    private var nextChunkParams: ChannelsParams? = ChannelsParams()
    private var requestInProgress: Boolean = false

    override fun loadChannels() {
        // Calls made while a chunk is pending, or after the last chunk has arrived, do nothing.
        if (!mChannelsLoadCompleted && !requestInProgress) {
            requestInProgress = true
            nextChunkParams?.let { params ->
                getChannelsInteractor.toTask(
                    params,
                    { requestInProgress = false },
                    { chunk ->
                        nextChunkParams = chunk.nextChunkParams
                        val channelItemEpgs = chunk.items.map { item ->
                            EpgChannelItem(
                                item.id,
                                item.id,
                                item.name,
                                subtitle = null,
                                logo = item.icon,
                                catchupPeriodSec = item.catchupPeriod?.toTimeInterval(TimeUnit.SECONDS)
                                    ?: 0
                            )
                        }
                        addChannels(channelItemEpgs)
                        if (nextChunkParams == null) {
                            mChannelsLoadCompleted = true
                            notifyLoadFinished()
                        }
                        // This flag is cleared before notifyChannelsUpdated, so a listener that
                        // reacts by calling loadChannels can start the next chunk.
                        requestInProgress = false
                        notifyChannelsUpdated()
                    }
                ).also { executor.executeWhileAlive(it) }
            }
        }
    }
}
