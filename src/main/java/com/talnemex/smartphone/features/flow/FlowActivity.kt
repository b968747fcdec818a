/*
 * Base activity that turns intent actions into fragments supplied by subclasses and shows them in
 * one container. The launching intent is handled only when no fragment was restored; later intents
 * arrive through onNewIntent. The intent's action and extras become the page name and its
 * arguments.
 */
package com.talnemex.smartphone.features.flow

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R

abstract class FlowActivity : BaseToolbarActivity(), PageManager.PageViewer {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flow_activity)
        if (!hasFragment()) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // A missing action becomes an empty page name, and missing extras become an empty Bundle.
        val action = intent.action ?: ""
        val args = intent.extras ?: Bundle()
        showPage(action, args)
    }

    override fun showPage(page: String, args: Bundle) {
        val fragment = createFragment(page, args) ?: return
        // Page changes are dropped once state is saved, because committing then would throw.
        if (supportFragmentManager.isStateSaved) return
        val transition = supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
        // The first page is committed synchronously with no back stack entry. Later pages replace
        // it and can be popped back.
        if (hasFragment()) {
            transition.addToBackStack(null)
            transition.commit()
        } else {
            transition.commitNow()
        }
    }

    private fun hasFragment(): Boolean = currentFragment() != null

    protected fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    private fun createFragment(action: String, args: Bundle) =
        createFragment(action)?.also { it.arguments = args }

    protected abstract fun createFragment(action: String): Fragment?

}
