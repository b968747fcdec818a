package com.talnemex.smartphone.screens.geoRestriction

import android.os.Bundle
import android.widget.Button
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R

/**
 * Shown instead of the main page when the service is not available in the user's country. The
 * user can report a problem, or sign in when not signed in yet.
 */
class GeoRestrictionActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geo_restriction)
        findViewById<Button>(R.id.reportProblem).setOnClickListener { PageManager.getInstance().showPage(this, Page.FEEDBACK) }
        findViewById<Button>(R.id.signIn).setOnClickListener { PageManager.getInstance().showPage(this, Page.SIGN_IN) }
    }

    override fun onResume() {
        super.onResume()
        findViewById<Button>(R.id.signIn).setVisible(!TokenAuthenticator.getInstance().isUserAuthorized)
    }
}
