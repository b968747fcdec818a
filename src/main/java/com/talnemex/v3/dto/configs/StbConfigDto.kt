/*
 * Wraps the push settings found under the mqtt key.
 */
package com.talnemex.v3.dto.configs

data class StbConfigDto(val mqtt: PushConfigDto)
