/*
 * Holds connection settings for the push client. Every value is nullable, so an absent key becomes
 * null and needs a default.
 */
package com.talnemex.v3.dto.configs

import com.google.gson.annotations.SerializedName

/**
 * Three properties use SerializedName because their names differ from the JSON keys.
 */
data class PushConfigDto(
    val host: String?,
    val port: Int?,
    val tls: Boolean?,
    val username: String?,
    val password: String?,
    @SerializedName("clean_session")
    val cleanSession: Boolean?,
    @SerializedName("keep_alive_timeout")
    val keepAliveTimeout: Int?,
    @SerializedName("topic_pattern")
    val topicPattern: String?
)
