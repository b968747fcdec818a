/*
 * Keeps the TV home screen up to date from a recommendations backend. Work arrives as intents with
 * an action code, either from callers or from alarms it schedules for itself. When home screen
 * channels are used, a full update loads the rows, creates any missing provider channels and
 * writes their programs, caching each item's EPG in shared preferences. A five-minute EPG pass
 * then refreshes live programs from that cache without calling the backend, and watch-next intents
 * add or remove single items. Otherwise it loads channels for the notification-manager callback
 * and checks again in half an hour.
 */
package com.talnemex.recommendations

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.JobIntentService
import android.text.format.DateUtils
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.rx.zipSingles
import com.talnemex.recommendations.preferences.SharedPreferencesEpgHelper
import com.talnemex.utils.LogTv
import java.util.Calendar
import java.util.Date
import rx.Single
import rx.schedulers.Schedulers

class UpdateRecommendationService : JobIntentService() {
    /**
     * Each constant's value is the integer stored under ACTION_KEY in intents and alarm extras, so
     * existing values must stay stable.
     */
    enum class Action(val value: Int) {
        UPDATE_GENERIC(0),
        UPDATE_RECOMMENDATIONS_SCHEDULED(1),
        UPDATE_EPG_SCHEDULED(2),
        UPDATE_WATCH_NEXT(3),
        REMOVE_ALL_FROM_WATCH_NEXT(4);

        companion object {
            /**
             * Built once from all constants; an integer with no matching constant maps to null.
             */
            private val map = Action.values().associateBy(Action::value)
            fun fromInt(type: Int) = map[type]
        }
    }


    /**
     * Called for every enqueued work intent
     */
    override fun onHandleWork(intent: Intent) {
        // A bundle without ACTION_KEY returns 0 from getInt, so both a missing key and missing
        // extras resolve to UPDATE_GENERIC.
        val action = intent.extras?.getInt(ACTION_KEY) ?: Action.UPDATE_GENERIC.value
        LogTv.d(TAG, "Recommendation service started, action=", Action.fromInt(action))
        if (RecommendationManager.homeScreenChannelsNeeded()) {
            // An unknown action code gives null, which matches the last branch and does nothing.
            when (action.let { Action.fromInt(it) }) {
                Action.UPDATE_GENERIC,
                Action.UPDATE_RECOMMENDATIONS_SCHEDULED -> {
                    // Both alarms are re-armed before the backend work, so later scheduled runs
                    // happen even when the loads produce nothing.
                    scheduleRecommendationsUpdateAlarm()
                    scheduleEpgUpdateAlarm()
                    //makes backends requests and creates TvProvider notifications
                    createTvProviderChannelsAndNotifications()
                }
                Action.UPDATE_EPG_SCHEDULED -> {
                    scheduleEpgUpdateAlarm()
                    updateTvProviderEpg()
                }
                Action.UPDATE_WATCH_NEXT -> {
                    val recommendation = intent.extras?.getSerializable(
                        UPDATE_WATCH_NEXT_ITEM_KEY
                    )
                    // Missing duration or position keys read as 0, so a missing duration stops at
                    // the durationMs > 0 check.
                    val durationMs = intent.extras?.getInt( UPDATE_WATCH_NEXT_DURATION_KEY)
                    val positionMs = intent.extras?.getInt(UPDATE_WATCH_NEXT_POSITION_KEY)
                    if (recommendation != null && durationMs != null && durationMs > 0 && positionMs != null && positionMs >= 0) {
                        // Integer percent, e.g. position 57000 of 60000 gives 95 and stays in
                        // watch next, while 58000 gives 96 and is removed.
                        val progressPercents = (positionMs * 100) / durationMs
                        LogTv.d(TAG, "UPDATE_WATCH_NEXT action, progress = $progressPercents")
                        if (progressPercents > PROGRESS_REMOVE_FROM_WATCH_NEXT) {
                            deleteFromWatchNext(recommendation as HomeScreenRecommendationItem)
                        } else {
                            HomeScreenWatchNextProviderHelper.addToWatchNext(
                                this,
                                recommendation as HomeScreenRecommendationItem,
                                durationMs,
                                positionMs
                            )
                        }
                    }
                }
                Action.REMOVE_ALL_FROM_WATCH_NEXT -> {
                    HomeScreenWatchNextProviderHelper.deleteFromWatchNextAll(this)
                }
                null -> {}
            }

        } else {
            // Without home screen channels the service polls every half hour and re-enters through
            // the scheduled recommendations action.
            scheduleNotificationManagerUpdateAlarm()
            api?.loadChannels(MAX_RECOMMENDATIONS_IN_ROW)
                ?.observeOn(Schedulers.io())
                ?.subscribe({
                    // Each loaded item is passed to the manager callback; nothing happens when no
                    // callback is set.
                    it?.map { item ->
                        RecommendationManager.callback?.createNotificationForManager(
                            item, applicationContext
                        )
                    }
                }, { error ->
                    LogTv.d(TAG, "Loading channels for notifications failed: ", error)
                })
        }
        // Runs when this line is reached, without waiting for the asynchronous loads started
        // above.
        LogTv.d(TAG, "Completed updating recommendations")
    }

    /**
     * Refreshes the current program of live, browsable provider programs using events cached by
     * the full update.
     */
    private fun updateTvProviderEpg() {
        // Only programs whose end time is already past are kept for refreshing.
        val channels = HomeScreenProgramProviderHelper.loadProgramsFromProvider(applicationContext)
            .filter { it.browsable && it.live }
            .filter { it.endTimeMillis < System.currentTimeMillis() }

        /**
         * collecting all events from shared preferences by day and find current event
         * for each channel in TvContract to update their state
         */
        channels.forEach { programItem ->

            /**
             * we have copied all epg events of the current interval in shared preferences
             * in order not to read them from backend on epg update action
             */
            val events =
                SharedPreferencesEpgHelper.readEventsByDay(applicationContext, programItem.epgId)
            // Picks the first cached event whose interval contains now; the time is read
            // separately for each comparison.
            if (events.isNotEmpty()) {
                events.firstOrNull {
                    it.startAt.time < System.currentTimeMillis() &&
                            it.endAt.time > System.currentTimeMillis()
                }?.let { updatedEvent ->
                    LogTv.d(
                        TAG,
                        "update event internalId = ",
                        programItem.epgId,
                        " name = ",
                        updatedEvent.name
                    )
                    // Programs with no event covering now are left unchanged.
                    HomeScreenProgramProviderHelper.updateLiveEvent(
                        channelId = programItem.channelId,
                        programId = programItem.id,
                        channelIdEpg = programItem.epgId,
                        deeplinkPathBase = "channels",
                        event = updatedEvent
                    )
                }
            }

        }
    }

    /**
     * Main entry point storing all channels by categories with internalId ids from API
     * Pipeline creates Notifications and stores them in TvProvider
     */
    private fun createTvProviderChannelsAndNotifications() {
        // Loads the rows, maps each to a channel Single, combines them and writes the results to
        // the provider.
        LogTv.d(TAG, "createTvProviderChannelsAndNotifications() called")

        // Unknown row types come back as null and are dropped by mapNotNull, and a null row list
        // becomes an empty list.
        getHomeScreenChannels()
            /** creating Home Screen internal recommendations channels store them in TvProvider
             *  and loading current recommendations and epg for them from backend */
            .flatMap { items ->
                (items?.mapNotNull { channel ->

                    createHomeScreenChannelIfNeededAndLoadRecommendations(
                        channel
                    )
                } ?: emptyList()).zipSingles()
            }
            .subscribeBy { channels ->

                /** accumulation of all data received from backend arranged into  TvProvider structures
                 *  recommendation -> TvProvider notifications
                 *  starting epg coping local shared preferences
                 **/
                channels.forEach { channel ->
                    LogTv.d(
                        TAG,
                        "Creating notifications, items internalId ", channel.recommendations.size,
                        " for item ", channel.internalId
                    )
                    // Old programs of the channel are removed before new ones are written, so a
                    // row holds only this run's items.
                    HomeScreenProgramProviderHelper.deleteNotificationsInChannel(
                        channel.internalId, this@UpdateRecommendationService
                    )
                    // Per item, events are cached first and the provider program is written after,
                    // both from the same event list.
                    channel.recommendations.forEach {
                        // The cache is keyed by the recommendation id; non-channel items store an
                        // empty list.
                        SharedPreferencesEpgHelper.storeEventsByDay(
                            applicationContext, it.recommendation.id, it.events
                        )

                        LogTv.d(
                            TAG,
                            "building notification item",
                            " channelId ", channel.internalId,
                            " channelType ", channel.item.type,
                            " it.recommendation ", it.recommendation.name,
                            " store events with internalId ", it.recommendation.id
                        )
                        // Receives the provider channel id from createHomeScreenChannelsIfNeeded,
                        // either an existing one or a newly created one.
                        HomeScreenProgramProviderHelper.createTvProviderNotification(
                            channel.internalId, channel.item.type,
                            it.recommendation, it.events, this@UpdateRecommendationService
                        )
                    }

                }
            }
    }

    /**
     * Creating Home Screen internal channel depending on its appearances in API and TvProvider channels
     * after that adds it to TvProvider
     * last loads recommendations depending on channel type
     * (for items of channel type also loads their epg)
     * and composes them into the internal channel
     */
    private fun createHomeScreenChannelIfNeededAndLoadRecommendations(
        channel: HomeScreenRecommendationChannelItem
    ): Single<InternalHomeScreenChannel>? {

        // Reads the provider channels again for each row, so a channel created for an earlier row
        // is visible here.
        val channelsExisting = HomeScreenChannelProviderHelper.loadChannelsFromProvider(this)
        // The provider channel is created before the backend load, so it can exist even if that
        // load fails or api is null.
        val channelId = createHomeScreenChannelsIfNeeded(channel, channelsExisting)

        // Returns null when no api is set or the row type is unknown. Only channel-type rows also load EPG for their items.
        return when (channel.type) {
            // Channel rows load one EPG request per item and combine them with the items; movie
            // and series rows carry no events.
            HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS -> {
                api?.loadChannels(MAX_RECOMMENDATIONS_IN_ROW)?.flatMap { list ->

                    list.map { item ->
                        loadItemEventsIfChannel(item).map { internalEvents ->
                            InternalRecommendation(item, internalEvents)
                        }
                    }.zipSingles()
                        .map { recommendations ->
                            InternalHomeScreenChannel(channelId, channel, recommendations)
                        }
                }

            }
            HomeScreenRecommendationChannelItem.ChannelType.WITH_MOVIES -> {
                api?.loadMovies(MAX_RECOMMENDATIONS_IN_ROW)?.map { list ->
                    val recommendations = list.map { recommendation ->
                        InternalRecommendation(recommendation)
                    }
                    InternalHomeScreenChannel(channelId, channel, recommendations)
                }
            }
            HomeScreenRecommendationChannelItem.ChannelType.WITH_SERIES -> {

                api?.loadSeries(MAX_RECOMMENDATIONS_IN_ROW)?.map { list ->
                    val recommendations = list.map { recommendation ->
                        InternalRecommendation(recommendation)
                    }
                    InternalHomeScreenChannel(channelId, channel, recommendations)
                }
            }
            // Null signals the caller to skip this row.
            HomeScreenRecommendationChannelItem.ChannelType.UNKNOWN -> null
        }
    }

    /**
     * is used for channels to load their epg with internalId provided in backend
     */
    private fun loadItemEventsIfChannel(item: HomeScreenRecommendationItem): Single<List<HomeScreenRecommendationEventItem>> =
        if (item.type == HomeScreenRecommendationItem.Type.CHANNEL) {
            // The epgId is the key passed to the backend for the item's events.
            loadEvents(item.epgId)
        } else {
            Single.just(emptyList())
        }


    /**
     * reasons for creating:
     * - it's a new item that was added to apiChannels
     * - it's a new user that has no channels in TvProvider
     *
     * reasons for not creating:
     * - it is an existing item
     */
    private fun createHomeScreenChannelsIfNeeded(
        item: HomeScreenRecommendationChannelItem,
        channelsExisting: List<HomeScreenChannelProviderHelper.ProviderChannelItem>
    ): Long {
        // The sentinel -1 from getExistingChannelId means no provider channel has this apiId.
        var internalId =
            getExistingChannelId(item.apiId, channelsExisting) //existing item or new user
        if (internalId == -1L) { //new item
            LogTv.d(
                TAG, "created item with internalId ",
                item.apiId, " ", internalId, " name ", item.name, " type  ", item.type
            )

            // Falls back to the app name when the row has no name, and to an empty deeplink scheme
            // when no config is set.
            internalId = HomeScreenChannelProviderHelper.createTvProviderNotificationChannel(
                context = applicationContext,
                recChannelId = item.apiId,
                channelName = item.name ?: applicationContext.getString(R.string.app_name),
                channelType = item.type,
                description = "",
                deeplinkScheme = RecommendationManager.config?.deeplinkScheme ?: "",
                channelLogo = getChannelLogo(applicationContext)
            )
        }
        // Either the matched provider channel id or the one just created.
        return internalId
    }

    /**
     * requesting backend for 24 hours of epg starting from the current interval
     * for the given epg internalId
     */
    private fun loadEvents(channelId: String): Single<List<HomeScreenRecommendationEventItem>> {
        // The window starts at the latest 05:00, e.g. at 14:37 it is today 05:00 to tomorrow
        // 05:00, and at 03:10 it is yesterday 05:00 to today 05:00.
        val startTime = startOfInterval(System.currentTimeMillis())
        val endTime = Date(startTime.time + REQUEST_RECOMMENDATIONS_DAYS_INTERVAL * DateUtils.DAY_IN_MILLIS)
        // A missing api yields an empty event list, so channel items still get a recommendation
        // without events.
        return api?.loadEventsByDay(channelId, startTime, endTime)
            ?: Single.just(emptyList())
    }

    private fun getExistingChannelId(
        channelId: String,
        channels: List<HomeScreenChannelProviderHelper.ProviderChannelItem>
    ): Long {
        // Matches on the provider channel's id field holding the backend apiId and returns its
        // numeric provider id.
        return channels.firstOrNull { it.id == channelId }?.channelId ?: -1
    }

    /**
     * A missing api yields no rows, so the full update writes nothing.
     */
    private fun getHomeScreenChannels(): Single<List<HomeScreenRecommendationChannelItem>> =
        api?.loadRecommendationChannels()
            ?: Single.just(emptyList())

    /**
     * Daily alarm at the next 05:00 that triggers a full update.
     */
    private fun scheduleRecommendationsUpdateAlarm() {
        scheduleIntent(
            REQUEST_CODE_RECOMMENDATIONS_UPDATE,
            getTimeForScheduledRecommendationsUpdate(),
            Action.UPDATE_RECOMMENDATIONS_SCHEDULED
        )
    }

    /**
     * Time of the next daily recommendations update at 5 o'clock
     */
    private fun getTimeForScheduledRecommendationsUpdate(): Long {
        // Traced: 14:37:22 becomes 14:00:15, keeps the day, sets 05:00:15, adds a day and ends at
        // tomorrow 05:00:00; 03:10 goes back a day first and ends at today 05:00:00.
        val time = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 15)
        calendar.set(Calendar.MINUTE, 0)

        // Stepping back a day here and forward one below keeps the result after now for hours
        // before 5.
        if (calendar[Calendar.HOUR_OF_DAY] < 5) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        calendar[Calendar.HOUR_OF_DAY] = 5

        calendar.add(Calendar.DAY_OF_MONTH, 1)
        // floor to full hours
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Reuses the scheduled recommendations action but a separate request code, so it does not
     * replace the daily alarm.
     */
    private fun scheduleNotificationManagerUpdateAlarm() {
        scheduleIntent(
            REQUEST_CODE_NOTIFICATION_MANAGER_UPDATE,
            System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR,
            Action.UPDATE_RECOMMENDATIONS_SCHEDULED
        )
    }

    /**
     * Schedules the next EPG update in TvProvider,
     * rounded to 5 minutes
     */
    private fun scheduleEpgUpdateAlarm() {
        //update every five minutes
        scheduleIntent(
            REQUEST_CODE_EPG_UPDATE,
            System.currentTimeMillis()
                .plus(UPDATE_RECOMMENDATIONS_EPG_INTERVAL)
                .roundToMinutes(5),
            Action.UPDATE_EPG_SCHEDULED
        )
    }

    /**
     * Floors to a multiple of the given minutes and sets seconds to 1, e.g. 14:42:22 with 5
     * becomes 14:40:01.000.
     */
    private fun Long.roundToMinutes(minutes: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = this
        val timeMinutes = calendar[Calendar.MINUTE]
        val delta = timeMinutes % minutes
        calendar.add(Calendar.MINUTE, -delta)
        calendar[Calendar.SECOND] = 1
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * One pending broadcast per request code, so each of the three alarms replaces only its own
     * earlier instance.
     */
    private fun scheduleIntent(requestCode: Int, time: Long, key: Action) {
        LogTv.d(
            TAG, "scheduleIntent() called with requestCode =", requestCode,
            " time =", Date(time),
            " key =", key
        )
        // The receiver gets the action and request code as extras.
        val recommendationsUpdatedIntent =
            Intent(this, RecommendationUpdateReceiver::class.java)
        recommendationsUpdatedIntent.putExtra(ACTION_KEY, key.value)
        recommendationsUpdatedIntent.putExtra(REQUEST_CODE, requestCode)
        // FLAG_CANCEL_CURRENT drops any existing pending intent with this request code before
        // creating the new one.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            requestCode,
            recommendationsUpdatedIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val alarmManager =
            getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling first leaves at most one alarm per request code.
        alarmManager.cancel(pendingIntent)
        // A one-shot RTC alarm that does not wake the device; each run schedules the next one.
        alarmManager.set(
            AlarmManager.RTC,
            time,
            pendingIntent
        )
    }


    /**
     * Returns the most recent 05:00:00.000 not after currentTime.
     */
    private fun startOfInterval(currentTime: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTime
        calendar[Calendar.MILLISECOND] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0

        // Before 5 o'clock the interval still belongs to the previous day.
        if (calendar[Calendar.HOUR_OF_DAY] < 5) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        calendar[Calendar.HOUR_OF_DAY] = 5
        return Date(calendar.timeInMillis)
    }

    /**
     * Falls back to a 1x1 ARGB_8888 bitmap so channel creation always receives a logo.
     */
    private fun getChannelLogo(context: Context): Bitmap {
        return RecommendationManager.config?.getChannelLogoIcon(context)
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * Read from RecommendationManager on every access, so each call sees the current api or null.
     */
    private val api: IRecommendationApi?
        get() = RecommendationManager.api

    /**
     * Removes the item by its id.
     */
    private fun deleteFromWatchNext(item: HomeScreenRecommendationItem) {
        HomeScreenWatchNextProviderHelper.deleteFromWatchNext(this, item.id)
    }


    companion object {

        /**
         * Shared extra keys; callers and the receiver must use the same strings.
         */
        const val ACTION_KEY = "action_key"
        const val UPDATE_WATCH_NEXT_ITEM_KEY = "update_watch_next_item_key"
        const val UPDATE_WATCH_NEXT_DURATION_KEY = "update_watch_next_duration_key"
        const val UPDATE_WATCH_NEXT_POSITION_KEY = "update_watch_next_position_key"
        const val REQUEST_CODE = "request_code"
        const val MAX_RECOMMENDATIONS_IN_ROW = 3
        /**
         * Playback above this integer percent removes the item from watch next instead of updating
         * it.
         */
        const val PROGRESS_REMOVE_FROM_WATCH_NEXT = 95
        /**
         * Passed to enqueueWork; all work for this service uses this single job id.
         */
        private const val JOB_ID = 1
        /**
         * Number of days added to startOfInterval for the EPG request window.
         */
        private const val REQUEST_RECOMMENDATIONS_DAYS_INTERVAL = 1
        /**
         * Five minutes in milliseconds, added to now before rounding for the next EPG alarm.
         */
        private const val UPDATE_RECOMMENDATIONS_EPG_INTERVAL = 1000 * 60 * 5L
        private const val TAG = "RecommendationsService"
        private const val REQUEST_CODE_EPG_UPDATE = 2
        private const val REQUEST_CODE_RECOMMENDATIONS_UPDATE = 1
        private const val REQUEST_CODE_NOTIFICATION_MANAGER_UPDATE = 3

        /**
         * Entry point for callers and the receiver; the intent becomes the argument of
         * onHandleWork.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(
                context,
                UpdateRecommendationService::class.java, JOB_ID,
                work
            )
        }
    }

    /** internal class item holding a recommendation with its epg events */
    private data class InternalRecommendation(
        val recommendation: HomeScreenRecommendationItem,
        var events: List<HomeScreenRecommendationEventItem> = emptyList()
    )

    /** internal class item holding a home screen channel with its TvProvider internalId and recommendations */
    private data class InternalHomeScreenChannel(
        val internalId: Long,
        val item: HomeScreenRecommendationChannelItem,
        val recommendations: List<InternalRecommendation>
    )
}
