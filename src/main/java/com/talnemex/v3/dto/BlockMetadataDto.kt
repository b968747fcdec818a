package com.talnemex.v3.dto

/**
 * The property name matches the JSON key.
 */
class BlockMetadataDto(
        val embedded_player: Boolean?
)
