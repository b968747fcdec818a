package com.talnemex.tv.player

/** The TV player code names the media player and its tracks here; they are the common player library's. */
typealias TalneMexMediaPlayer = com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
typealias PlayerTrackInfo = com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
