package com.talnemex.ad

import com.talnemex.tools.preferences.StringPreference

/**
 * Address of the web ad player. The config sets the default; a stored value overrides it.
 */
object AdPlayerUrlPreference : StringPreference("ad_player_url")
