/*
 * Shows a ProgramGuide built over the inflated layout and fed by channel and program managers that
 * live as long as the fragment. The guide is shown on resume and hidden on pause. initPosition is
 * true only for the first resume after a view is created, so the guide gets its initial position
 * once per view. Clicking an event opens a player or a details screen, depending on NTP time and
 * the channel's catch-up period.
 */
package com.talnemex.leanback.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talnemex.api.Ntp
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.epg.ProgramGuide
import com.talnemex.epg.items.EpgChannelItem
import com.talnemex.epg.items.EpgEventItem
import com.talnemex.leanback.R
import com.talnemex.leanback.guide.GuideChannelManager
import com.talnemex.leanback.guide.GuideProgramManager
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl

import java.util.concurrent.TimeUnit

class TvGuideFragment : Fragment() {
    private val guideChannelManager = GuideChannelManager()
    private val guideProgramManager = GuideProgramManager()
    private var guide: ProgramGuide? = null
    private var initPosition = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.program_guide, container, false)

        // The click callback drops its third argument and passes only the channel and event on.
        guide = ProgramGuide(
            activity, rootView,
            guideChannelManager, guideProgramManager,
            null, null
        ) { channel, event, _ -> onEventClickedInternal(channel, event) }

        initPosition = true

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.item_padding), 0, 0, 0)
    }

    override fun onPause() {
        super.onPause()
        guide?.hide()
    }

    override fun onResume() {
        super.onResume()
        guide?.show(initPosition)
        if (initPosition)
            initPosition = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy rather than onDestroyView because the manager outlives each view.
        guideProgramManager.release()
    }

    // Events that are not on air play from catch-up when allowed, otherwise open details;
    // live or missing events open the channel player.
    private fun onEventClickedInternal(channel: EpgChannelItem, event: EpgEventItem?) {
        activity?.let { activityLocal ->
            val router = RouterImpl(activityLocal)
            val currentTimeMillis = Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis

            if (event != null && (event.startDate.time >= currentTimeMillis || event.endDate.time <= currentTimeMillis)) {
                val catchupPeriodMillis = TimeUnit.SECONDS.toMillis(channel.catchupPeriodSec)
                // Catch-up needs no pending auth, a start at or before now, and a start within the
                // catch-up period or an end after now. With now at 10:00 and catchupPeriodSec
                // 3600, an event from 9:10 to 9:40 plays, while one from 8:00 to 8:30 or one
                // starting at 11:00 opens details.
                if (!TokenAuthenticator.getInstance().userNeedAuth() && (event.startDate.time >= currentTimeMillis - catchupPeriodMillis || event.endDate.time >= currentTimeMillis) && event.startDate.time <= currentTimeMillis){
                    router.showPlayer(ContentIdentity.event(event.id))
                } else {
                    router.showEventDetails(event.id)
                }
            } else {
                router.showPlayer(ContentIdentity.channel(channel.id))
            }
        }
    }

}
