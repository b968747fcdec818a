package com.talnemex.utils

import com.talnemex.v3.dto.configs.ConfigDto

/** The tracking pixel URLs, in sending order; none when the config has no pixel settings. */
fun ConfigDto.PixelConfig?.toServerList(): List<String> = this?.servers.orEmpty().filter { it.isNotBlank() }
