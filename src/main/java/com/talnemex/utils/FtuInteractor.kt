package com.talnemex.utils

import com.talnemex.app.Page
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.lib.R
import com.talnemex.pagemanager.PageManager
import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.v3.items.SettingsPageItem

/**
 * The first-time-use guide (the FTU page): needed at launch until it has been completed, and only
 * in builds that register an FTU page. Once completed it stays reachable from the settings.
 */
object FtuInteractor {
    /** Stored by the FTU page (not in this build) when the user finishes it. */
    private val completed = BooleanPreference("ftu_completed")

    fun isFtuNeeded(): Boolean = PageManager.getInstance().hasPage(Page.FTU) && !completed.value

    fun getFtuActivityClass(): Class<*>? = PageManager.getInstance().getActivityForPage(Page.FTU)

    /** The settings entry that opens the guide again; null without an FTU page. */
    fun getFtuHelpItem(): SettingsPageItem? =
        if (PageManager.getInstance().hasPage(Page.FTU))
            SettingsPageItem(Page.FTU, ApplicationBase.getInstance().getString(R.string.ftu_help))
        else null
}
