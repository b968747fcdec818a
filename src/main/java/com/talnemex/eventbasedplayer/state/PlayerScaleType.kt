package com.talnemex.eventbasedplayer.state

/** How the video fills the surface: whole frame letterboxed, cropped to fill, or stretched. */
enum class PlayerScaleType {
    CENTER_INSIDE,
    CENTER_CROP,
    FIT_XY
}

/** The scale in use and the one a toggle switches to (null when switching makes no visible change). */
data class PlayerScaleWithSwitch(val currentScale: PlayerScaleType, val canSwitchTo: PlayerScaleType?)
