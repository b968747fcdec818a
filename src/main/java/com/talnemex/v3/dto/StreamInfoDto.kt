package com.talnemex.v3.dto

/**
 * The DRMs and platforms a content can be played with.
 */
class StreamInfoDto(
        val drms: List<String>?,
        val platforms: List<String>?
)
