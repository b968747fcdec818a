/*
 * Holds the app configuration as Gson reads it from JSON: most property names already match the
 * snake_case keys, so only pixel_config needs a SerializedName. Every top-level value is nullable,
 * so a key the server omits leaves its property null and callers must check it before use.
 * Timeouts and EPG day counts arrive as strings, not numbers, so callers must parse them. Of these
 * types, only ConfigExtended and PixelConfig implement Serializable.
 */
package com.talnemex.v3.dto.configs

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigDto(
    val ads_disable_product_id: String?,
    val ads_path: String?,
    val feedback_url_template: String?,
    val player_filters_url: String?,
    val eula_path: String?,
    val privacy_path: String?,
    val fixline_path: String?,
    val why_reg_url: String?,
    val main_site_url: String?,
    val talnemex_russia_market_link: String?,
    val talnemex_market_link: String?,
    val web_auth_link: String?,
    val ntp_server: String?,
    val cast_allowed_drms: List<String>?,
    val allowed_drms: List<String>?,
    val ad_view_preparing_timeout_ms: String?,
    val ad_vast_resolving_timeout_ms: String?,
    val ad_content_local_cdn: String?,
    val show_registration_email: Boolean?,
    val subscription_hide_price_value: Boolean?,
    val ad_player_url: String?,
    val network_test_url_2m: String?,
    val tracking_urls: List<TrackingUrl>?,
    val oauth_providers: List<String>?,
    val epg_page_days_backward: String?,
    val epg_page_days_forward: String?,
    val npaw_account_code: String?,
    val vote_config: VoteConfigDto?,
    val registration: PhoneConfirmationConfig?,
    val reset: PhoneConfirmationConfig?,
    val purchases_enabled: Boolean?,
    val iptv_auth_url: String?,
    val config_extended: ConfigExtended? = null
) {
    /**
     * Settings grouped apart from the flat keys: pixel_config lists the tracking pixel URLs.
     */
    class ConfigExtended(@SerializedName("pixel_config") val pixelConfig: PixelConfig?) : Serializable

    /**
     * A null servers list and an empty list stay distinct after parsing.
     */
    class PixelConfig(val servers: List<String>?) : Serializable

    class TrackingUrl(val url: String)

    /**
     * Read by both the registration and reset keys, so the two flows share one shape.
     */
    class PhoneConfirmationConfig(
        val confirmation: String,
        val confirmation_phone_number: String
    )
}
