package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import java.util.concurrent.TimeUnit
import kotlin.math.min
import rx.Observable
import rx.Single
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class PlayerRewindController {

    private val touchwheelPressedSubject = PublishSubject.create<Boolean>()
    internal val rewindPressedDirectionSubject = PublishSubject.create<RewindDirection?>()

    private var lastClickTime = 0L
    internal var stepSpeedIndex = 0

    fun observeRewindProgress(params: RxPlayer): Observable<PlayerProgress?> {
        return touchwheelPressedSubject
                //We notify about state change instantly
                .startWith(false)
                .distinctUntilChanged()
                .switchMap {
                    // Speed and click timing restart on every mode switch. switchMap unsubscribes
                    // the previous mode's stream, which resumes playback if that stream had paused
                    // it.
                    stepSpeedIndex = 0
                    lastClickTime = 0L

                    if (it) {
                        startHandlingTouchwheelClicks(params)
                    } else {
                        startHandlingNonTouchwheelRewind(params)
                    }
                }
    }

    private fun startHandlingTouchwheelClicks(params: RxPlayer): Observable<PlayerProgress?> {
        return getCurrentPlayerStatusAndPosition(params)
                .toObservable()
                .flatMap { (status, initialProgress) ->
                    var lastClickData: Int? = null
                    var lastDirection: RewindDirection? = null
                    //If there is a new click -> we will get new progress basing on new click
                    rewindPressedDirectionSubject.filter { it != null }.map { it!! }
                            .map {
                                // A change of direction restarts step acceleration from the
                                // smallest step.
                                if (it != lastDirection) {
                                    lastDirection = it
                                    stepSpeedIndex = 0
                                }
                                // Later clicks build on the previous click's target rather than on
                                // fresh player progress, because initialProgress is read only once
                                // per touchwheel press.
                                getProgressParams(initialProgress, it, lastClickData)?.run {
                                    lastClickData = rewindShortClick(this, params)
                                }
                                // If no click was applied, the snapshot progress is emitted
                                // unchanged.
                                lastClickData?.let { initialProgress.copyWithPosition(it) } ?: initialProgress
                            }
                            //In case of touchwheel while rewind is in progress we must
                            // completely pause playback
                            .pauseWhileSubscribed(status, params)
                }
    }

    private fun startHandlingNonTouchwheelRewind(params: RxPlayer): Observable<PlayerProgress?> {
        var lastHandledDirection: RewindDirection? = null
        //Flag to ignore clicks while user is using long rewind
        var longClickHandled = false

        var startPlaybackWhenComplete = false
        val pauseWhileRewind: () -> Unit = {
            startPlaybackWhenComplete = true
            params.pause()
        }
        val playIfPaused: () -> Unit = {
            if (startPlaybackWhenComplete) {
                startPlaybackWhenComplete = false
                params.play()
            }
        }
        // A repeated press of the same direction without a release in between is ignored.
        return rewindPressedDirectionSubject
                .distinctUntilChanged()
                .switchMap { direction ->
                    //Reset last params if direction changed
                    if (direction != null && lastHandledDirection != direction) {
                        lastHandledDirection = direction
                        stepSpeedIndex = 0
                    }

                    // A null direction means release. lastHandledDirection is kept so that the
                    // release knows which way to seek.
                    if (direction == null) {
                        //If long click was in progress we do not handle release action, since long click will handle it
                        if (longClickHandled) {
                            longClickHandled = false
                            playIfPaused.invoke()
                            // The long click has already seeked, so the release only resumes
                            // playback and emits null.
                            Observable.just(null)
                        } else {
                            // switchMap drops this observable on the next press, which also
                            // cancels the pending delayed resume.
                            handleSingleClickAndScheduleResume(params, lastHandledDirection, playIfPaused)
                        }
                    } else {
                        // longClickHandled becomes true only once rewindLongClick emits, after the
                        // 500 ms wait. A release before that is handled as a short click.
                        longClickHandled = false
                        waitAndHandleLongClick(params, direction, pauseWhileRewind)
                                .doOnNext {
                                    longClickHandled = true
                                }
                    }
                }
                .doOnUnsubscribe { playIfPaused.invoke() }
    }

    internal fun handleSingleClickAndScheduleResume(params: RxPlayer, direction: RewindDirection?, playIfPaused: () -> Unit): Observable<PlayerProgress?> {
        return getCurrentPlayerStatusAndPosition(params)
                .map { (_, initialProgress) ->
                    //We should also seek for manual user rewind
                    getProgressParams(initialProgress, direction)?.run {
                        initialProgress.copyWithPosition(rewindShortClick(this, params))
                    }
                }
                .toObservable()
                .flatMap { value ->
                    Observable.fromCallable {
                        playIfPaused()
                    }.delaySubscription(resumeDelayMs, TimeUnit.MILLISECONDS)
                            .map<PlayerProgress?> { null }
                            .startWith(value)
                }
    }

    internal fun waitAndHandleLongClick(params: RxPlayer, direction: RewindDirection, pauseWhileRewind: () -> Unit): Observable<PlayerProgress?> {
        return getCurrentPlayerStatusAndPosition(params)
                .flatMapObservable { (status, initialProgress) ->
                    //We should also seek for manual user rewind
                    getProgressParams(initialProgress, direction)?.let { progressInfo ->
                        if (status == PlaybackStatus.PLAYING) {
                            // Playback is paused on press, even if the press turns out to be a
                            // short click. playIfPaused later resumes it.
                            pauseWhileRewind.invoke()
                        }
                        //In case of long click, we should wait for 500 ms
                        //and then start accelerated rewind
                        Single.just(Unit)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .flatMapObservable {
                                    rewindLongClick(progressInfo, params).map {
                                        progressInfo.initialProgress.copyWithPosition(it)
                                    }
                                }
                    } ?: Observable.just(null)
                }
    }

    private fun <T> Observable<T>.pauseWhileSubscribed(status: PlaybackStatus, player: RxPlayer): Observable<T> {
        return when (status) {
            PlaybackStatus.PLAYING -> {
                // Playback is paused and resumed only when it was playing at the start. A paused
                // player stays untouched.
                doOnSubscribe { player.pause() }.doOnUnsubscribe { player.play() }
            }
            else -> this
        }
    }

    private fun getCurrentPlayerStatusAndPosition(player: RxPlayer): Single<Pair<PlaybackStatus, PlayerProgress>> {
        // first() waits until both a status and a non-null progress have arrived, then takes one
        // snapshot.
        return Observable.combineLatest(
                player.observeStatus(),
                player.observeProgress().filter { it != null }.map { it!! },
                Func2<PlaybackStatus, PlayerProgress, Pair<PlaybackStatus, PlayerProgress>> { playbackStatus: PlaybackStatus, progress ->
                    playbackStatus to progress
                }
        ).first().toSingle()
    }

    internal fun rewindShortClick(params: InternalParams, player: RxPlayer): Int {
        val directionMult = params.directionMult
        val initialPosition = params.startPositionMs
        val maxPosition = params.maxPositionMs
        val minPosition = params.minPositionMs
        val interval = (maxPosition - minPosition) / 10
        val currentTime = System.currentTimeMillis()
        //If last click was too long ago -> we reset speed
        if (currentTime > lastClickTime + msToResetStepSpeed) {
            stepSpeedIndex = 0
        } else {
            //If there are more fast steps available and it is possible to use it -> move to next step
            stepSpeeds.getOrNull(stepSpeedIndex + 1)?.takeIf { it < interval }?.let {
                stepSpeedIndex++
            }
        }
        // The index never exceeds the array length. The fallback to the last step is only a guard.
        val nextStep = stepSpeeds.getOrNull(stepSpeedIndex) ?: stepSpeeds.last()
        val targetPosition = min(initialPosition + directionMult * nextStep, maxPosition)
                .coerceAtLeast(minPosition)
        player.seekTo(targetPosition)
        lastClickTime = currentTime
        return targetPosition
    }

    internal fun rewindLongClick(params: InternalParams, player: RxPlayer): Observable<Int> {
        //First we should calculate which time will be changed during rewind
        val directionMult = params.directionMult
        val initialPosition = params.startPositionMs
        val durationToScroll = params.maxPositionMs - params.minPositionMs
        val speedPerSec = smoothSeekSpeed * directionMult
        // Acceleration grows with the seekable range, while time is counted in ms. For a one-hour
        // range, 0.01 * 3,600,000 / 360,000 = 0.1, so after 1000 ms the position has moved 2 *
        // 1000 + 0.1 * 1000² / 2 = 52,000 ms.
        val accelPerSec = smoothSeekAccelerationPerDurationInterval * durationToScroll * directionMult / durationIntervalForAcceleration
        // The tick at 0 seeks to the start position. onBackpressureLatest keeps only the newest
        // tick if seeking falls behind.
        return Observable.interval(0, updateIntervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .onBackpressureLatest()
                .map { it * updateIntervalMs }
                //Each tick we calculate target time and seek to it
                .map {
                    val timePassed = it.toFloat()
                    //Seeking formula: initialPosition + startSpeed * time + acceleration * time^2 / 2
                    val currentProgress = (initialPosition + speedPerSec * timePassed + timePassed * timePassed * accelPerSec / 2)
                            .toLong()
                            .toInt()
                    val targetPosition = min(currentProgress, params.maxPositionMs)
                            .coerceAtLeast(params.minPositionMs)
                    player.seekTo(targetPosition)
                    targetPosition
                }
    }

    private fun getProgressParams(initialProgress: PlayerProgress?, direction: RewindDirection?, lastPosition: Int? = null): InternalParams? {
        if (initialProgress == null || direction == null) {
            return null
        }

        // Progress types other than Vod and Timeshift give null, and then no seek is made.
        return when (initialProgress) {
            is PlayerProgress.Vod -> InternalParams(
                    directionMult = direction.positiveIfForward,
                    startPositionMs = lastPosition ?: initialProgress.positionMs,
                    minPositionMs = 0,
                    maxPositionMs = (initialProgress.durationMs - maxMsToEndForSeek).coerceAtLeast(0),
                    initialProgress = initialProgress
            )
            is PlayerProgress.Timeshift -> InternalParams(
                    directionMult = -direction.positiveIfForward,
                    startPositionMs = lastPosition ?: initialProgress.offset,
                    minPositionMs = 0,
                    maxPositionMs = initialProgress.maxOffset,
                    initialProgress = initialProgress
            )
            else -> null
        }
    }

    private val RewindDirection.positiveIfForward: Int
        get() = if (this == RewindDirection.FORWARD) 1 else -1


    fun onTouchwheelPressed() {
        touchwheelPressedSubject.onNext(true)
    }

    fun onTouchwheelReleased() {
        touchwheelPressedSubject.onNext(false)
    }

    fun onRewindPressed(direction: RewindDirection) {
        rewindPressedDirectionSubject.onNext(direction)
    }

    fun onRewindReleased() {
        rewindPressedDirectionSubject.onNext(null)
    }

    internal data class InternalParams(val directionMult: Int,
                                       val startPositionMs: Int,
                                       val maxPositionMs: Int,
                                       val minPositionMs: Int,
                                       val initialProgress: PlayerProgress)

    companion object {
        private val updateIntervalMs = 50L
        /**
         * Interval at the end of the video which can not be reached by seek,
         * left to properly maintain playback status
         */
        private val maxMsToEndForSeek = 10 * 1000

        /**
         * In case for click we should find out desired step:
         * In case of click we should define, which next step we should use
         * */
        private val stepSpeeds = intArrayOf(3000, 10000, 15000, 30000, 45000, 60000, 5 * 60 * 1000)

        /**
         * In case of click we should store last click to understand if we should use slower or
         * faster seek
         */
        private val msToResetStepSpeed = 1500

        /**
         * Speed used for smooth seek, in milliseconds of position per millisecond
         */
        private val smoothSeekSpeed = 2

        /**
         * Time interval in milliseconds used to calculate acceleration of smooth seek
         */
        private val durationIntervalForAcceleration = 6f* 60f * 1000f

        /**
         * Multiplier of available duration which will be used for acceleration of seeking.
         */
        private val smoothSeekAccelerationPerDurationInterval = 0.01f

        /**
         * Delay to resume playback in case user did not press rewind buttons. In case user will press the button again -> this timer will reset
         */
        private val resumeDelayMs = 1500L

        /**
         * Delay of holding the button after which click will be treated as long click
         */
        private val clickMaxDelayMs = 500L
    }
}
