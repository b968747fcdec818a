/*
 * Fills the about screen once, in onCreate: the texts come from an AppInfoItem, and the two
 * buttons open the config's EULA and privacy paths through UrlContentHelper.
 */
package com.talnemex.smartphone.screens.about

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.items.AppInfoItem

/**
 * App name, version, build and copyright, with the user agreement and privacy policy the config
 * names.
 */
class AboutScreenActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val info = AppInfoItem()
        findViewById<TextView>(R.id.appName).text = info.getAppName(this)
        // The version and build labels share one TextView, one label per line.
        findViewById<TextView>(R.id.version).text = "${info.getAppVersionLabel(this)}\n${info.getAppBuildLabel(this)}"
        findViewById<TextView>(R.id.copyright).text = info.getCopyrightLabel(this)
        // The click handlers keep this config object and read eulaPath or privacyPath from it only
        // when a button is tapped.
        val config = ConfigManager.getInstance().config
        findViewById<Button>(R.id.userAgreement).setOnClickListener { UrlContentHelper.showContentByUrl(this, config.eulaPath, false) }
        findViewById<Button>(R.id.privacyPolicy).setOnClickListener { UrlContentHelper.showContentByUrl(this, config.privacyPath, false) }
    }
}
