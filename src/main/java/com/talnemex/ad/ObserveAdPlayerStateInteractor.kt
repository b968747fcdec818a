/*
 * Turns content loads, playback position, play state and callbacks from the ad web player into a
 * stream of AdPlayerState for the view. interact() waits for the config and the no-VPAID device
 * list, then, for each content value pushed by onStreamLoaded or onContentChanged, checks whether
 * ads are enabled and either emits Idle or drives a pre-roll followed by mid-rolls. The playback
 * callbacks feed BehaviorSubjects that mid-roll detection combines. The callbacks carried inside
 * Active states move the shared status subject between PREPARING, LOADING, PLAYING and COMPLETED.
 * Indexes of ads already shown are kept until onContentChanged clears them.
 */
package com.talnemex.ad

import android.text.TextUtils
import com.talnemex.ad.AdPlayerState.Active
import com.talnemex.ad.AdPlayerState.Idle
import com.talnemex.ad.AdPlayerState.Loading
import com.talnemex.advertisement.AdSettings
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.v3.dto.AdsParamsItem
import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.items.NoVpaidDevicesList
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * With the default adsDisabledForId, ads are allowed for every content id.
 */
class ObserveAdPlayerStateInteractor(private val observeAdEnabled: ObserveAdEnabledInteractor,
                                     private val adsDisabledForId: (String) -> Boolean = { false }) {
    // Progress of one ad run. The player callbacks set LOADING, PLAYING and COMPLETED, and the
    // interactor resets to PREPARING on new content and at the start of each run.
    private enum class AdPlayerStatus {
        PREPARING,
        LOADING,
        PLAYING,
        COMPLETED
    }

    private data class ContentInfo(val contentId: String, val adsParams: AdsParamsItem?)

    // Starts as null, so a fresh subscriber first sees Loading and then Idle(false) until a stream
    // is loaded.
    private val contentInfoSubject = BehaviorSubject.create<ContentInfo?>(null as ContentInfo?)
    private val controlsVisible = BehaviorSubject.create<Boolean>(true)
    private val adPlayerStatusSubject = BehaviorSubject.create(AdPlayerStatus.PREPARING)
    // A null position never yields a mid-roll index.
    private val progressSubject = BehaviorSubject.create<Int?>(0)
    private val isPlayingSubject = BehaviorSubject.create(false)
    // Holds -1 for a finished pre-roll and the index of each finished mid-roll, so that a
    // resubscribed chain does not replay them. onStreamLoaded does not clear it; only
    // onContentChanged does.
    private val adShownForIndexes = ArrayList<Int>()
    // Lets a new content value start from the last known ad-enabled flag instead of waiting for
    // ObserveAdEnabledInteractor. Before any value arrives it is null, which the mapper treats as
    // enabled.
    private var lastAdEnabled: Boolean? = null
    var lastHandledContentId: String? = null
        private set

    // Nothing flows until both singles succeed. The stream is cold, so each subscriber gets its
    // own chain, while all chains share the subjects and fields above. Consecutive states that
    // compare equal are dropped.
    fun interact(): Observable<AdPlayerState> = Single.zip(
            ConfigManager.getInstance()
                    .configAsync
                    .toSingle(),
            NoVpaidDevicesListCache.get(),
            Func2 { config: ConfigItem, noVpaid: NoVpaidDevicesList -> config to noVpaid }
    )
            .flatMapObservable(contentStateMapper())
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .doOnCompleted {
                Log.d(this) { "on ad completed" }
            }
            .doOnNext { Log.d(this) { "on next ad state $it" } }

    fun onPlaybackPositionChanged(vodPlaybackPosition: Int?) {
        progressSubject.onNext(vodPlaybackPosition)
    }

    fun onPlaybackStatusChanged(isPlaying: Boolean) {
        isPlayingSubject.onNext(isPlaying)
    }

    fun onStreamLoaded(contentId: String, adData: AdsParamsItem?) {
        // A repeated load of the same id is ignored, so the pre-roll does not restart. Status is
        // reset before the content is emitted, so the new chain starts from PREPARING.
        if (lastHandledContentId != contentId) {
            lastHandledContentId = contentId
            adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
            contentInfoSubject.onNext(ContentInfo(contentId = contentId, adsParams = adData))
        }
    }

    fun onContentChanged() {
        // Clearing the id means that the next onStreamLoaded is handled even if it has the same id
        // as before.
        lastHandledContentId = null
        adShownForIndexes.clear()
        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
        contentInfoSubject.onNext(null)
    }

    fun setAdControlsVisibility(visible: Boolean) {
        controlsVisible.onNext(visible)
    }

    private fun Observable<AdPlayerState>.startLoadingState() = startWith(Loading)

    // Each content value starts its own inner stream, and flatMap merges all of them into the
    // output. Within one content, each change of the enabled flag rebuilds the ad state, starting
    // with Loading.
    private fun contentStateMapper() =
            Func1<Pair<ConfigItem, NoVpaidDevicesList>, Observable<AdPlayerState>> { (config, noVpaid) ->
                contentInfoSubject
                        .flatMap { content ->
                            observeAdEnabled.interact()
                                    .doOnNext { enabled ->
                                        lastAdEnabled = enabled
                                    }
                                    .startWith(lastAdEnabled)
                                    .map { it ?: true }
                                    .distinctUntilChanged()
                                    .flatMap { enabled ->
                                        Log.d(this@ObserveAdPlayerStateInteractor, "ObserveAdPlayerStateInteractor interact" +
                                                "enabled=$enabled ad url=${content?.adsParams?.adUrlTemplate}" +
                                                "adsDisabledForId=${adsDisabledForId(content?.contentId ?: " ")}")
                                        // All four conditions must hold. For example, enabled
                                        // content whose adsParams is null gives Idle(true), and a
                                        // null content gives Idle(false).
                                        if (enabled && content != null && content.adsParams != null && !adsDisabledForId(content.contentId)) {
                                            return@flatMap observeAdPlayerState(content, config, noVpaid)
                                        } else {
                                            return@flatMap Observable.just<AdPlayerState>(Idle(content != null))
                                        }
                                    }
                                    .startLoadingState()
                        }
            }

    // concatMap handles the mid-roll indexes one at a time, so an ad run must complete before the
    // next reached index is looked at. The pre-roll plays preRollCount ads, and each mid-roll is
    // limited to one ad.
    private fun observeAdPlayerState(content: ContentInfo, config: ConfigItem, noVpaid: NoVpaidDevicesList): Observable<AdPlayerState> {
        val adParams = getAdWebPlayerParams(content, config, noVpaid)
        Log.d(this) { "observe ad player state with params $adParams" }

        // -1 stands for the pre-roll, other indexes are reached mid-rolls
        return observeMidRollIndexWhenReached(content.adsParams?.midRoll)
                .distinctUntilChanged()
                .startWith(-1)
                .concatMap { midRollIndex ->
                    Log.d(this) { "reached mid-roll index (-1 for preroll) $midRollIndex" }
                    // A null index means that no new mid-roll was reached. Both a null index and
                    // an index already in adShownForIndexes give Idle(true), so content keeps
                    // playing.
                    if (midRollIndex != null && !adShownForIndexes.contains(midRollIndex))
                        observeAdPlayerStatus(config)
                                .flatMap { status ->
                                    controlsVisible.map { showControls ->
                                        status to buildState(content, if (midRollIndex < 0) adParams else adParams?.copy(count = 1), status, showControls)
                                    }
                                }
                                .takeUntil { it.first == AdPlayerStatus.COMPLETED }
                                .map { it.second }
                                .doOnCompleted {
                                    // The index is recorded only when the run completes, so a run
                                    // cut short is not marked as shown.
                                    adShownForIndexes.add(midRollIndex)
                                }
                    else
                        Observable.just(
                                Idle(
                                        contentPlaybackAllowed = true
                                )
                        )
                }
    }

    private fun observeMidRollIndexWhenReached(midRoll: AdsParamsItem.MidRollParams?): Observable<Int?> {
        Log.d(this) { "observeMidRollIndexWhenReached $midRoll" }
        if (midRoll == null)
            // Without mid-roll params, the only item after the pre-roll is null, which maps to
            // Idle(true).
            return Observable.just(null)
        // Remembers the last index computed from the position, so an index is emitted only when it
        // changes. For example, if positions 100 and 120 give the same index, the second yields
        // null. The index is not re-emitted after a pause and resume within the same interval
        // either.
        var currentPrerollIndex: Int = -1
        // Emits an index only once, when playback passes it while playing
        return Observable.combineLatest(
                isPlayingSubject.distinctUntilChanged(),
                progressSubject.distinctUntilChanged()
        ) { isPlaying, position ->
            Log.d(this, "playback state changed $isPlaying $position")
            if (position != null) {
                val index = midRoll.getLastIndexBeforePosition(position)
                Log.d(this, "playback state change $isPlaying $index")
                if (currentPrerollIndex != index) {
                    currentPrerollIndex = index
                    if (isPlaying && index >= 0) index else null
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    private fun buildState(content: ContentInfo?, params: AdWebPlayerParams?,
                           status: AdPlayerStatus, controlsVisible: Boolean): AdPlayerState {
        // A blank preference is treated as no web player URL.
        val preference = AdPlayerUrlPreference.value.takeIf { it.isNotBlank() }
        // The checks run in order: without content, playback is not allowed. Missing params, a
        // missing URL or a completed run let the content play without an ad.
        return when {
            content == null -> Idle()
            params == null -> Idle(contentPlaybackAllowed = true)
            preference == null -> Idle(contentPlaybackAllowed = true)
            status == AdPlayerStatus.COMPLETED -> Idle(contentPlaybackAllowed = true)
            else -> Active(
                    webPlayerUrl = preference,
                    webPlayerParams = params,
                    controlsVisible = controlsVisible,
                    loadingIndicatorVisible = status == AdPlayerStatus.LOADING || status == AdPlayerStatus.PREPARING,
                    onAdSequenceStarted = this::onAdSequenceStarted,
                    onAdSequenceCompleted = this::onAdSequenceCompleted,
                    onAdChunkStarted = this::onAdChunkStarted,
                    onAdChunkCompleted = this::onAdChunkCompleted
            )
        }
    }

    // The VAST resolving timeout is converted from milliseconds to whole seconds, so 15000 becomes
    // 15 and 1500 becomes 1. The ad count falls back to 1 when preRollCount is absent.
    private fun getAdWebPlayerParams(content: ContentInfo?, config: ConfigItem, noVpaid: NoVpaidDevicesList): AdWebPlayerParams? {
        val noVpaidDevice = noVpaid.isNoVpaidDevice
        return buildAdUrl(content, noVpaidDevice)
                ?.let { vastUrlTemplate ->
                    AdWebPlayerParams(
                            url = vastUrlTemplate, count = content?.adsParams?.preRollCount
                            ?: 1,
                            maxPrepareTime = TimeUnit.MILLISECONDS.toSeconds(AdSettings.getInstance().vastResolvingTimeoutMs),
                            proxyUrl = AdSettings.getInstance().localCdn,
                            showDisableAds = config.adsDisableProductId.isNotEmpty(),
                            disableVPAID = noVpaidDevice
                    )
                }
    }

    // The player calls these four through the Active state. A sequence start and each chunk end
    // give LOADING, a chunk start gives PLAYING, and a sequence end gives COMPLETED, which stops
    // the run through takeUntil.
    private fun onAdSequenceStarted() {
        LogTv.d(this, "onAdSequenceStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }


    private fun onAdChunkStarted() {
        LogTv.d(this, "onAdChunkStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.PLAYING)
    }

    private fun onAdChunkCompleted() {
        LogTv.d(this, "onAdChunkCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    private fun onAdSequenceCompleted() {
        LogTv.d(this, "onAdSequenceCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.COMPLETED)
    }

    private fun observeAdPlayerStatus(config: ConfigItem): Observable<AdPlayerStatus> {
        val timeout = config.adViewPreparingTimeout
        // Resetting first keeps a COMPLETED status left by the previous run from ending this run
        // at once.
        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
        // Gives up on the ad when the player stays in preparing state for too long
        return adPlayerStatusSubject.switchMap { status ->
            if (status == AdPlayerStatus.PREPARING && timeout != null)
                // switchMap cancels the timer on any new status. For example, with a timeout of
                // 5000, staying in PREPARING for 5 s emits COMPLETED. A null timeout never times
                // out.
                Observable.timer(timeout, TimeUnit.MILLISECONDS)
                        .map { AdPlayerStatus.COMPLETED }
                        .startWith(status)
            else
                Observable.just(status)
        }
    }


    private fun buildAdUrl(content: ContentInfo?, disableVPAID: Boolean): String? =
            content?.adsParams?.adUrlTemplate?.let {
                // The template provider is used only when the server preference equals its default
                // and the template is non-empty. Otherwise the default provider is used. A null
                // vastUrl yields null params, so the content plays without an ad.
                val serverPreference = AdSettings.getInstance().serverPreference
                val isDefault = TextUtils.equals(serverPreference.default, serverPreference.value)
                val urlProvider = if (isDefault && it.isNotEmpty()) {
                    TemplateAdVastUrlProvider(content.contentId, it, disableVPAID)
                } else {
                    DefaultAdVastUrlProvider(content.contentId, disableVPAID)
                }
                urlProvider.vastUrl?.toString()
            }
}
