package com.talnemex.v3.items

/** Content that can be played; null when nothing of it is playable now. */
interface WithPlayableContentInfo {
    val playableInfo: PlayableContentInfo?
}
