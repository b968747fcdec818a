/*
 * Builds one serializable snapshot of app settings from a server config DTO, falling back to app
 * resources or fixed defaults for any missing value. The companion's fromDto resolves every field,
 * and EMPTY is that result with no DTO at all. Once built, the item picks a DRM scheme for local
 * or cast playback by matching its ordered preference lists against the schemes a piece of content
 * offers. When nothing matches, it falls back to the fixed scheme held in SPBTVCAS.
 */
package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.libmediaplayercommon.base.player.utils.AnalyticsClientConfig
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.v3.dto.configs.ConfigDto
import java.io.Serializable

data class ConfigItem(
    val adsDisableProductId: String,
    val adsPath: String,
    val feedbackUrlTemplate: String,
    val playerFiltersUrl: String,
    val eulaPath: String,
    val privacyPath: String,
    val fixline_path: String,
    val whyRegUrl: String,
    val mainSiteUrl: String,
    val talnemexRussiaMarketLink: String,
    val talnemexMarketLink: String,
    val webAuthUrl: String,
    val ntpServer: String,
    val castAllowedDrms: List<String>,
    val allowedDrms: List<String>,
    val adViewPreparingTimeout: Long?,
    val adVastResolvingTimeout: Long?,
    val adContentLocalCdn: String?,
    val isRegistrationEmailRequired: Boolean,
    val needHideAllPrices: Boolean,
    val adPlayerUrl: String?,
    val trackingUrls: List<String>?,
    val oauthProviders: List<SocialType>,
    val networkTestUrl2M: String?,
    val epgPageDaysBackward: Int,
    val epgPageDaysForward: Int,
    val voteOfferConfig: VoteOfferParams,
    val registrationConfirmation: PhoneConfirmation,
    val resetConfirmation: PhoneConfirmation,
    val analyticsClientConfig: AnalyticsClientConfig,
    val purchasesEnabled: Boolean,
    val iptvAuthUrl: String?,
    val configExtended: ConfigDto.ConfigExtended? = null
) : Serializable {

    /**
     * The confirmation mode is matched against exact lowercase strings, so any other value makes
     * all three checks return false.
     */
    data class PhoneConfirmation(
        val confirmation: String,
        val confirmationPhoneNumber: String = ""
    ) : Serializable {
        fun bySms() = confirmation == "sms"

        fun byPhoneCall() = confirmation == "call"

        fun none() = confirmation == "none"
    }

    /**
     * Walks the preference list in order and returns the first scheme the content offers. For
     * example, with preferences widevine then verimatrix, a player without DASH Widevine and
     * content offering widevine and spbtvcas, nothing matches and spbtvcas is returned.
     */
    fun getAllowedDrm(availableDrms: List<String>?): String =
        if (!availableDrms.isNullOrEmpty())
            allowedDrmInternal.firstOrNull { availableDrms.contains(it) } ?: SPBTVCAS
        else
            SPBTVCAS

    /**
     * Uses castAllowedDrms as it stands, with no Widevine filtering, because the local player's
     * support check does not bear on cast playback.
     */
    fun getCastAllowedDrm(availableDrms: List<String>?): String =
        if (!availableDrms.isNullOrEmpty())
            castAllowedDrms.firstOrNull { availableDrms.contains(it) } ?: SPBTVCAS
        else
            SPBTVCAS

    // Widevine is left out when the player can't play DASH Widevine
    private val allowedDrmInternal: List<String>
        get() =
            if (!PlayerUtils.isPlayerDashWidevineSupported())
                /**
                 * Recomputed on every access, so the result follows the player's current support
                 * check rather than a stored copy.
                 */
                allowedDrms.filter { it != "widevine" }
            else
                allowedDrms

    companion object {
        /**
         * Evaluated when the companion is first loaded, so TvApplication.instance must already be
         * set by then.
         */
        @JvmField
        val EMPTY = fromDto(null, TvApplication.instance.resources)

        private const val SPBTVCAS = "spbtvcas"

        fun fromDto(dto: ConfigDto?, resources: Resources): ConfigItem {
            // Each string falls back to a bundled resource when either the DTO or its field is
            // null.
            val adsDisableProductId = dto?.ads_disable_product_id ?: resources.getString(R.string.ads_disable_product_id)
            // The ads path has no resource fallback and becomes an empty string instead.
            val adsPath = dto?.ads_path.orEmpty()
            val feedbackUrlTemplate = dto?.feedback_url_template ?: resources.getString(R.string.feedback_url_template)
            val playerFiltersUrl = dto?.player_filters_url ?: resources.getString(R.string.player_filters_url)
            val eulaPath = dto?.eula_path ?: resources.getString(R.string.license_terms)
            val privacyPath = dto?.privacy_path ?: resources.getString(R.string.license_privacy)
            val fixline_path = dto?.fixline_path ?: resources.getString(R.string.fixline_registration_link)
            val whyRegUrl = dto?.why_reg_url ?: resources.getString(R.string.why_reg_url)
            val mainSiteUrl = dto?.main_site_url ?: resources.getString(R.string.web_url)
            // Both market links share the same Play Store resource as their fallback.
            val talnemexRussiaMarketLinkFb = dto?.talnemex_russia_market_link ?: resources.getString(R.string.google_play_link)
            val talnemexMarketLinkFb = dto?.talnemex_market_link ?: resources.getString(R.string.google_play_link)
            val webAuthUrl = dto?.web_auth_link ?: resources.getString(R.string.web_auth_url)
            val ntpServer = dto?.ntp_server ?: resources.getString(R.string.default_ntp_server)
            val defaultCastAllowedDrms = listOf("widevine", "spbtvcas")
            val defaultAllowedDrms = listOf("widevine", "verimatrix")
            val castAllowedDrms = dto?.cast_allowed_drms ?: defaultCastAllowedDrms
            val allowedDrms = dto?.allowed_drms ?: defaultAllowedDrms
            // Timeouts arrive as strings, and anything that isn't a valid Long becomes null rather
            // than failing.
            val adViewPreparingTimeout = dto?.ad_view_preparing_timeout_ms?.toLongOrNull()
            val adVastResolvingTimeout = dto?.ad_vast_resolving_timeout_ms?.toLongOrNull()
            val adContentLocalCdn = dto?.ad_content_local_cdn
            val isRegistrationEmailRequired = dto?.show_registration_email ?: false
            val needHideAllPrices = dto?.subscription_hide_price_value ?: false
            val adPlayerUrl = dto?.ad_player_url
            // Built even when the DTO is null, in which case it gets a null account code.
            val analyticsClientConfig = AnalyticsClientConfig(dto?.npaw_account_code)
            val trackingUrls = dto?.tracking_urls?.map { it.url }
            // Provider names that SocialType.parse rejects are dropped, and a missing list becomes
            // empty.
            val oauthProviders = dto?.oauth_providers?.mapNotNull { SocialType.parse(it) }.orEmpty()
            // Stored as an empty string, not null, when the field is absent, even though the
            // property is nullable.
            val networkTestUrl2m = dto?.network_test_url_2m.orEmpty()
            // A non-numeric or missing day count falls back to the resource integer.
            val epgPageDaysBackward = dto?.epg_page_days_backward?.toIntOrNull()
                ?: resources.getInteger(R.integer.epg_page_days_backward)
            val epgPageDaysForward = dto?.epg_page_days_forward?.toIntOrNull()
                ?: resources.getInteger(R.integer.epg_page_days_forward)
            val voteOfferConfig = VoteOfferParams.Companion.fromDto(dto?.vote_config, resources)

            // With no registration block, confirmation defaults to SMS with an empty phone number.
            val registrationConfirmation = dto?.registration?.let {
                PhoneConfirmation(it.confirmation, it.confirmation_phone_number)
            } ?: PhoneConfirmation("sms")

            // Reset reuses the registration block when the DTO has no reset block of its own, and
            // only then falls back to SMS.
            val resetConfirmation = (dto?.reset ?: dto?.registration)?.let {
                PhoneConfirmation(it.confirmation, it.confirmation_phone_number)
            } ?: PhoneConfirmation("sms")
            val purchasesEnabled = dto?.purchases_enabled ?: false
            val iptvAuthUrl = dto?.iptv_auth_url

            // Arguments are passed by position, so their order must match the constructor, and
            // config_extended goes through unchanged.
            return ConfigItem(
                adsDisableProductId,
                adsPath,
                feedbackUrlTemplate,
                playerFiltersUrl,
                eulaPath,
                privacyPath,
                fixline_path,
                whyRegUrl,
                mainSiteUrl,
                talnemexRussiaMarketLinkFb,
                talnemexMarketLinkFb,
                webAuthUrl,
                ntpServer,
                castAllowedDrms,
                allowedDrms,
                adViewPreparingTimeout,
                adVastResolvingTimeout,
                adContentLocalCdn,
                isRegistrationEmailRequired,
                needHideAllPrices,
                adPlayerUrl,
                trackingUrls,
                oauthProviders,
                networkTestUrl2m,
                epgPageDaysBackward,
                epgPageDaysForward,
                voteOfferConfig,
                registrationConfirmation,
                resetConfirmation,
                analyticsClientConfig,
                purchasesEnabled,
                iptvAuthUrl,
                dto?.config_extended
            )
        }
    }
}
