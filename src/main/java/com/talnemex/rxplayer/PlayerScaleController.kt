/*
 * Tracks which video scale mode a player should use and which mode a toggle would switch to. The
 * current mode starts from a saved preference and is replaced whenever setScaleType pushes a new
 * value through a shared subject, which also persists it. That preference is kept per channel
 * position in DVB mode and globally otherwise. For each current mode, a second stream decides
 * whether switching is worthwhile and, if so, picks the next mode in a three-step cycle.
 */
package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.PlayerScaleWithSwitch
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libcommonutils.PreferenceUtil
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.math.abs

class PlayerScaleController {
    private val setScaleTypeSubject = PublishSubject.create<PlayerScaleType>()
    /**
     * Read once at construction and overwritten by setScaleType, so later position changes start
     * from the last chosen mode.
     */
    private var defaultScale = getDefaultScale()

    fun observeScale(player: RxPlayer): Observable<PlayerScaleWithSwitch> = observeCurrentScale(player)
            .switchMap { type -> observeScaleToSwitch(player, type).map { PlayerScaleWithSwitch(type, it) } }
            .distinctUntilChanged()

    private fun observeCurrentScale(player: RxPlayer): Observable<PlayerScaleType> = Observable
            .combineLatest(
                    player.observeDvbChannelPosition(),
                    player.observeIsDvbMode()
            ) { position, isDvbMode -> position to isDvbMode }
            .switchMap { (position, isDvb) ->
                val initial = if (position != null) {
                    if (isDvb) getDefaultScaleByDvbPosition(position) ?: defaultScale else defaultScale
                } else {
                    defaultScale
                }
                // The subject is hot, so each position and mode pair sees only types set after it
                // was subscribed; startWith supplies the value to show first.
                setScaleTypeSubject
                        .doOnNext { type ->
                            // Per-position scale is remembered only in DVB mode
                            if (position != null && isDvb) saveDefaultScaleForDvbPosition(position, type)
                        }
                        .startWith(initial)
            }
            .distinctUntilChanged()

    private fun observeScaleToSwitch(params: RxPlayer, scaleType: PlayerScaleType): Observable<PlayerScaleType> = Observable
            .combineLatest(
                    params.observeIsDvbMode(),
                    params.observeVideoSize(),
                    params.observeSurfaceSize()
            ) { isDvb, videoSize, surfaceSize -> isDvb || isChangeableScale(videoSize, surfaceSize) }
            .map { isChangeable -> scaleType.takeIf { isChangeable }?.let {
                when (it) {
                    PlayerScaleType.CENTER_INSIDE -> PlayerScaleType.CENTER_CROP
                    PlayerScaleType.CENTER_CROP -> PlayerScaleType.FIT_XY
                    PlayerScaleType.FIT_XY -> PlayerScaleType.CENTER_INSIDE
                }}
            }

    private fun isChangeableScale(videoSize: Size, surfaceSize: Size): Boolean {
        val videoAspect = videoSize.width.toFloat() / videoSize.height.toFloat()
        val surfaceAspect = surfaceSize.width.toFloat() / surfaceSize.height.toFloat()
        // Switching counts as useful when the aspects differ by more than 1% of the video aspect.
        // For example, 1920x1080 gives 1.778 and 1920x1200 gives 1.6, and 0.178 > 0.0178.
        return abs(videoAspect - surfaceAspect) > ASPECT_DIFF_FOR_SCALE_SWITCH * videoAspect
    }

    /**
     * Persists and updates the default before emitting, so the emission sees the new default.
     */
    fun setScaleType(type: PlayerScaleType) {
        saveScaleToPreference(PREFERENCE_KEY, type)
        defaultScale = type
        setScaleTypeSubject.onNext(type)
    }

    companion object {
        private const val ASPECT_DIFF_FOR_SCALE_SWITCH = 0.01f

        /**
         * The global mode uses this key as it stands, and per-position keys append the position
         * number.
         */
        private const val PREFERENCE_KEY = "scale_type_"

        fun getDefaultScale() = getScaleFromPreference(PREFERENCE_KEY) ?: PlayerScaleType.CENTER_INSIDE

        private fun getDefaultScaleByDvbPosition(dvbPosition: Int): PlayerScaleType? =
                getScaleFromPreference(PREFERENCE_KEY + dvbPosition)


        fun saveDefaultScaleForDvbPosition(dvbPosition: Int, scaleType: PlayerScaleType) {
            saveScaleToPreference(PREFERENCE_KEY + dvbPosition, scaleType)
        }

        /**
         * Returns null when nothing is stored or the stored text matches no enum constant.
         */
        private fun getScaleFromPreference(preference: String) = PreferenceUtil.getString(preference)
                ?.let { value -> PlayerScaleType.values().find { it.name == value } }

        private fun saveScaleToPreference(preference: String, scale: PlayerScaleType) {
            PreferenceUtil.setString(preference, scale.name)
        }
    }
}
